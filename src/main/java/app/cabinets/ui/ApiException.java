/*
 * Exception type that lets callers tell a rejected session from other failures by catching it
 * separately; its message reads like "HTTP 401".
 */
package app.cabinets.ui;

/**
 * The server did not accept the session (HTTP 401 or 403), so the caller has to log in again.
 */
public final class ApiException extends Exception {

    public ApiException(int code) {
        super("HTTP " + code);
    }
}
