/*
 * One click handler for two chat-screen buttons, chosen by action: 0 closes the screen, and any
 * other value sends the typed message. Sending is optimistic. The user's bubble is added to the
 * adapter's list and shown at once, then ChatSendTask posts the text on a new thread. The
 * activity's sending flag blocks repeat sends while one is in flight.
 */
package app.cabinets.ui;

import android.view.View;
import java.util.ArrayList;

import ru.lanvovo.cabinets.ChatActivity;
import ru.lanvovo.cabinets.R;

public final class ChatClickListener implements View.OnClickListener {
    public final int action;
    public final ChatActivity activity;

    public ChatClickListener(ChatActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ChatActivity activity = this.activity;
        switch (action) {
            case 0: {
                activity.finish();
                return;
            }
            default: {
                // Taps are ignored while an earlier send is still pending; empty or
                // whitespace-only input is dropped as well.
                if (activity.sending) return;

                String txt = activity.binding.input.getText() == null ? "" : activity.binding.input.getText().toString().trim();
                if (txt.isEmpty()) return;
                
                activity.sending = true;
                activity.binding.input.setText("");
                MessageAdapter messageAdapter = activity.adapter;
                ChatMessage chatMessage = new ChatMessage("user", txt);
                ArrayList<ChatMessage> messages = messageAdapter.messages;
                messages.add(chatMessage);
                // The new message is at the last index, so notifying that single position and
                // scrolling to it shows the bubble at the bottom.
                messageAdapter.notifyItemInserted(messages.size() - 1);
                activity.binding.messageList.scrollToPosition(activity.adapter.messages.size() - 1);
                activity.binding.statusText.setText(R.string.chat_thinking);
                activity.binding.statusText.setVisibility(View.VISIBLE);
                new Thread(new ChatSendTask(activity, txt, 0)).start();
                return;
            }
        }
    }
}
