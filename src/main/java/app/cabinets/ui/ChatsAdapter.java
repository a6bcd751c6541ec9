/*
 * Shows the chat list in a RecyclerView. The list is refilled in place from outside, and each bind
 * attaches the chat's JSON to its row as the tag. onClick reads that tag back and starts
 * ChatActivity with the chat's session id and title, so a click always opens the chat bound to
 * that row at that moment.
 */
package app.cabinets.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import java.util.ArrayList;

import ru.lanvovo.cabinets.ChatActivity;
import ru.lanvovo.cabinets.ChatsActivity;
import ru.lanvovo.cabinets.R;
import ui.views.RowViews;

/**
 * Chat list rows: title, last message and the agent's profile. A tap opens the chat.
 */
public final class ChatsAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    public final ChatsActivity activity;
    // The chats as the server lists them; TaskRunnable 12 refills this same list.
    public final ArrayList<JSONObject> items = new ArrayList<>();

    public ChatsAdapter(ChatsActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        // The row's views are looked up again on every bind, because the tag holds the chat rather
        // than the views.
        RowViews row = new RowViews((LinearLayout) view, (TextView) view.findViewById(R.id.row_title),
            (TextView) view.findViewById(R.id.row_subtitle), (TextView) view.findViewById(R.id.row_footer));
        JSONObject chat = items.get(position);
        // optString gives "" for a missing key, so the row shows empty text rather than "null".
        row.titleView.setText(chat.optString("title"));
        row.subtitleView.setText(chat.optString("last"));
        row.footerView.setText(chat.optString("profile"));
        // The tag is reset on each bind, so a recycled row opens the chat it shows now.
        row.root.setTag(chat);
        row.root.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        JSONObject chat = (JSONObject) v.getTag();
        Intent intent = new Intent(activity, ChatActivity.class);
        // A chat without session_id or title passes "" as the extra.
        intent.putExtra("session_id", chat.optString("session_id"));
        intent.putExtra("title", chat.optString("title"));
        activity.startActivity(intent);
    }
}
