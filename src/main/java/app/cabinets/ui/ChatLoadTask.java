/*
 * Does the chat screen's background and follow-up work, with the mode choosing the step. Mode 0
 * fetches the messages and posts the outcome back through activity.handler: TaskRunnable 11 with
 * the messages, mode 3 when the session is rejected, or mode 2 on any other failure. The other
 * modes then act on the main thread. Mode 1 starts a fresh mode-0 thread.
 */
package app.cabinets.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.api.ApiClient;
import app.background.TaskRunnable;
import ru.lanvovo.cabinets.ChatActivity;
import ru.lanvovo.cabinets.LoginActivity;
import ru.lanvovo.cabinets.R;

/**
 * 0 fetches the chat's messages and must run off the main thread. 1 follows a sent message: it
 * allows sending again and reloads. 2 shows a network error, and any other value opens the login
 * screen, which signs in again with the stored login. Modes other than 0 run on the main thread.
 */
public final class ChatLoadTask implements Runnable {
    public final int mode;
    public final ChatActivity activity;

    public ChatLoadTask(ChatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                try {
                    // Uri.encode escapes the id, so a "&" or a space in it cannot break the query.
                    JSONObject chat = ApiClient.fetchJson(activity.getApplicationContext(), "chat?session_id=" + Uri.encode(activity.sessionId));
                    JSONArray array = chat.optJSONArray("messages");
                    ArrayList<ChatMessage> messages = new ArrayList<>();
                    // A reply without "messages" gives an empty list rather than an error. Entries
                    // that are not objects are skipped, and a missing role or text becomes "".
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject message = array.optJSONObject(i);
                        if (message != null) messages.add(new ChatMessage(message.optString("role"), message.optString("text")));
                    }
                    activity.handler.post(new TaskRunnable(activity, 11, messages));
                } catch (ApiException me) {
                    // Mode 3 falls through to default, which opens the login screen.
                    activity.handler.post(new ChatLoadTask(activity, 3));
                } catch (Exception e) {
                    activity.handler.post(new ChatLoadTask(activity, 2));
                }
                return;
            }
            case 1: {
                activity.sending = false;
                // Started on a new thread because this mode runs on the main thread, where network
                // I/O would throw NetworkOnMainThreadException.
                new Thread(new ChatLoadTask(activity, 0)).start();
                return;
            }
            case 2: {
                // This mode only shows the status text and never hides it.
                activity.binding.statusText.setText(R.string.network_error);
                activity.binding.statusText.setVisibility(View.VISIBLE);
                return;
            }
            default: {
                activity.startActivity(new Intent(activity, LoginActivity.class));
                // Finishing keeps back from returning to a chat whose session was rejected.
                activity.finish();
                return;
            }
        }
    }
}
