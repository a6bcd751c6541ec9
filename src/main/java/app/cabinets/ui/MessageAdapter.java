/*
 * Binds each chat message to an inflated message row and sets the row's gravity from its role. The
 * public list is changed from outside, and the adapter must be notified after each change for the
 * view to update.
 */
package app.cabinets.ui;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.lanvovo.cabinets.R;

/**
 * Messages of one chat: the user's own on the right, the others on the left.
 */
public final class MessageAdapter extends RecyclerView.Adapter {
    public final ArrayList<ChatMessage> messages = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatMessage message = messages.get(position);
        LinearLayout root = (LinearLayout) holder.itemView;
        // The match is exact and case-sensitive, so "User" or a null role goes to the start side.
        // END and START follow the layout direction, so in right-to-left layouts the user's
        // messages sit on the left.
        root.setGravity("user".equals(message.role) ? Gravity.END : Gravity.START);
        ((TextView) root.findViewById(R.id.message_text)).setText(message.text);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
