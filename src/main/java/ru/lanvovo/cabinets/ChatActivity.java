/*
 * Builds one chat screen. It titles the toolbar from the extras, wires the back arrow and the send
 * button to ChatClickListener kinds 0 and 1, and starts ChatLoadTask on a new thread. adapter
 * holds the shown messages, and sessionId identifies the chat for that work.
 */
package ru.lanvovo.cabinets;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.binding.ChatBinding;
import app.cabinets.ui.ChatClickListener;
import app.cabinets.ui.ChatLoadTask;
import app.cabinets.ui.MessageAdapter;

/**
 * One chat, given by the "session_id" and "title" extras: its messages and an input to send more.
 */
public class ChatActivity extends AppCompatActivity {

    public ChatBinding binding;
    public final MessageAdapter adapter = new MessageAdapter();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public String sessionId;
    // Set while a message is being sent; ChatClickListener ignores taps until it is cleared.
    public boolean sending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_chat, null, false);
        binding = new ChatBinding(root);
        setContentView(root);
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setTitle(getIntent().getStringExtra("title"));
        binding.toolbar.setNavigationOnClickListener(new ChatClickListener(this, 0));
        // Set before the load thread starts below, so the task sees it; a missing extra leaves it
        // null.
        sessionId = getIntent().getStringExtra("session_id");
        binding.messageList.setLayoutManager(new LinearLayoutManager(1));
        binding.messageList.setAdapter(adapter);
        binding.sendButton.setOnClickListener(new ChatClickListener(this, 1));
        new Thread(new ChatLoadTask(this, 0)).start();
    }
}
