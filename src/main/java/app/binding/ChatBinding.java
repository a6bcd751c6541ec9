/*
 * Finds the chat screen's views once from its inflated root, so ChatLoadTask and the activity
 * reach them as fields, for example statusText for the network error.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import ru.lanvovo.cabinets.R;

/**
 * Views of layout/activity_chat.xml.
 */
public final class ChatBinding {
    public final MaterialToolbar toolbar;
    public final RecyclerView messageList;
    public final TextView statusText;
    public final EditText input;
    public final View sendButton;

    /**
     * An id that is not found leaves its field null, and a view of another class throws
     * ClassCastException on assignment.
     */
    public ChatBinding(View root) {
        toolbar = root.findViewById(R.id.toolbar);
        messageList = root.findViewById(R.id.message_list);
        statusText = root.findViewById(R.id.status_text);
        input = root.findViewById(R.id.input);
        sendButton = root.findViewById(R.id.send_button);
    }
}
