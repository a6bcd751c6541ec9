/*
 * Immutable pair that ChatLoadTask builds from each server message and MessageAdapter aligns by
 * role.
 */
package app.cabinets.ui;

/**
 * One chat message; role is "user" for the user's own messages.
 */
public final class ChatMessage {
    public final String role;
    public final String text;

    public ChatMessage(String role, String text) {
        this.role = role;
        this.text = text;
    }
}
