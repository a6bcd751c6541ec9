/*
 * Sends one chat message and handles its failure. Mode 0 runs on a worker thread and POSTs the
 * session id and the text to /api/chat. On success it posts a ChatLoadTask to the activity's
 * handler; any exception instead posts this class again in mode 1. That failure mode runs on the
 * main thread, releases the sending flag, rolls back the optimistic bubble and shows an error
 * toast.
 */
package app.cabinets.ui;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

import java.util.ArrayList;

import app.api.ApiClient;
import ru.lanvovo.cabinets.ChatActivity;
import ru.lanvovo.cabinets.R;

public final class ChatSendTask implements Runnable {
    public final int mode;
    public final ChatActivity activity;
    public final String message;

    public ChatSendTask(ChatActivity activity, String message, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                String msg = this.message;
                ChatActivity activity = this.activity;
                Handler mainThread = activity.handler;

                try {
                    JSONObject body = new JSONObject()
                        .put("session_id", activity.sessionId)
                        .put("message", msg);
                    // The response is not used here; success only triggers ChatLoadTask.
                    ApiClient.request(activity.getApplicationContext(), "POST", "/api/chat", body);

                    mainThread.post(new ChatLoadTask(activity, 1));
                } catch (Exception e) {
                    mainThread.post(new ChatSendTask(activity, msg, 1));
                }
                return;
            }
            default: {
                activity.sending = false;
                // The bubble that the send added goes, as its text returns to the input.
                ArrayList<ChatMessage> messages = activity.adapter.messages;
                // Only the last item is removed, and only if its text still equals the failed
                // message, so a different last message is left in place.
                if (!messages.isEmpty() && this.message.equals(messages.get(messages.size() - 1).text)) messages.remove(messages.size() - 1);
                // A full refresh is used because the removal above may or may not have happened.
                activity.adapter.notifyDataSetChanged();

                activity.binding.statusText.setVisibility(View.GONE);
                activity.binding.input.setText(this.message);
                Toast.makeText(activity, R.string.chat_send_error, Toast.LENGTH_LONG).show();
                return;
            }
        }
    }
}
