/*
 * Shows the chat list for the profile named in the launching intent, with swipe-to-refresh and an
 * overflow menu. onCreate binds the layout views and attaches a ChatsAdapter to the list. It then
 * either sends the user to LoginActivity, when neither a login nor a cookie is stored, or starts
 * the first load. loadData is the only way a load starts: onCreate calls it, and so does every
 * onResume. The loading flag stops a second ChatsLoadTask thread from starting while one is
 * running, and nothing in this class sets the flag back to false.
 */
package ru.lanvovo.cabinets;

import app.background.CallbackAdapter;

import app.binding.LayoutBinding;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import app.util.Session;

import app.cabinets.ui.ChatsLoadTask;
import app.cabinets.ui.ChatsAdapter;

public class ChatsActivity extends AppCompatActivity {

    /**
     * View slots are used differently in each activity: here containerView is cast to
     * SwipeRefreshLayout, and secondaryView is shown while the first load runs.
     */
    public LayoutBinding binding;
    public ChatsAdapter adapter;
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread, where views may be
     * touched.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set from the "profile" extra in onCreate; it is null when the intent carries no such extra.
     */
    public String profile;
    /**
     * Set to true by loadData before its thread starts; while true, further loadData calls return
     * without doing anything.
     */
    public boolean loading = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the LinearLayout root can be passed to setContentView below.
        View view = getLayoutInflater().inflate(R.layout.activity_chats, null, false);
        // Bind the layout's views; the first one that is missing is reported below
        int missingId = R.id.chats_empty;
        TextView emptyView = (TextView) ViewBindings.findChildViewById(view, R.id.chats_empty);
        if (emptyView != null) {
            missingId = R.id.chats_list;
            RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.chats_list);
            if (listView != null) {
                missingId = R.id.chats_progress;
                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.chats_progress);
                if (progressBar != null) {
                    missingId = R.id.chats_refresh;
                    SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, R.id.chats_refresh);
                    if (refreshLayout != null) {
                        missingId = R.id.chats_toolbar;
                        MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, R.id.chats_toolbar);
                        if (toolbar != null) {
                            LinearLayout root = (LinearLayout) view;
                            // The argument order decides which slot each view lands in, so
                            // containerView and secondaryView are read through casts that must
                            // match it.
                            binding = new LayoutBinding(root, emptyView, listView, progressBar, refreshLayout, toolbar, 2);
                            setContentView(root);
                            // Makes the toolbar the action bar, which is where the items from
                            // onCreateOptionsMenu appear.
                            setSupportActionBar((MaterialToolbar) binding.toolbar);
                            profile = getIntent().getStringExtra("profile");
                            String agentName = getIntent().getStringExtra("agent_name");
                            // A missing or empty "agent_name" extra leaves the subtitle unset.
                            if (agentName != null && !agentName.isEmpty()) ((MaterialToolbar) binding.toolbar).setSubtitle(agentName);
                            adapter = new ChatsAdapter(this);
                            ((RecyclerView) binding.listView).setLayoutManager(new LinearLayoutManager(1));
                            ((RecyclerView) binding.listView).setAdapter(adapter);
                            ((SwipeRefreshLayout) binding.containerView).setColorSchemeColors(ContextCompat.getColor(this, R.color.md_theme_light_primary));
                            ((SwipeRefreshLayout) binding.containerView).setProgressBackgroundColorSchemeColor(ContextCompat.getColor(this, R.color.md_theme_light_surface));
                            ((SwipeRefreshLayout) binding.containerView).setOnRefreshListener(new CallbackAdapter(3, this));
                            // The user counts as signed out only when both the login and the
                            // "cookie" preference are empty; either one being present keeps them
                            // here.
                            String login = Session.getLogin(this);
                            if (login.isEmpty() && Session.getPrefs(this).getString("cookie", "").isEmpty()) {
                                startActivity(new Intent(this, LoginActivity.class));
                                finish();
                                // Returning here matters: otherwise loadData would start a load
                                // for a user who is being sent to the login screen.
                                return;
                            }
                            // onResume runs right after onCreate and calls loadData again, but
                            // that call finds loading already true and returns, so only one thread
                            // starts.
                            loadData();
                            return;
                        }
                    }
                }
            }
        }
        // Reports the resource name of the first view that could not be found, such as the list
        // when chats_list is absent.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1 (agents), 3 (cabinets) and 2 (logout) must match the checks in
        // onOptionsItemSelected; the order values 0, 1, 2 list them in that sequence.
        menu.add(Menu.NONE, 1, 0, R.string.menu_agents).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(Menu.NONE, 3, 1, R.string.menu_cabinets).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(Menu.NONE, 2, 2, R.string.logout).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            startActivity(new Intent(this, AgentsActivity.class));
            return true;
        }
        if (item.getItemId() == 3) {
            startActivity(new Intent(this, MainActivity.class));
            return true;
        }
        if (item.getItemId() == 2) {
            Session.getPrefs(this).edit().remove("cookie").apply();
            // clear() removes every key in these preferences, not just the cookie, so any stored
            // settings are lost on logout.
            Session.getPrefs(this).edit().clear().apply();
            startActivity(new Intent(this, LoginActivity.class));
            // Finishing keeps Back from returning to this screen after logging out.
            finish();
            return true;
        }
        // Ids not handled above, such as the toolbar's home button, go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        loadData();
    }

    public final void loadData() {
        // Stops overlapping loads, for example a swipe refresh that arrives while the resume load
        // is still running.
        if (loading) return;
        loading = true;
        // The indicator appears only for an empty list, so refreshing a list that already has
        // items does not cover it.
        if (adapter.items.size() == 0) {
            binding.secondaryView.setVisibility(View.VISIBLE);
        }
        // Loads on a plain background thread; the task gets this activity and so can reach its
        // adapter, binding and flag.
        new Thread(new ChatsLoadTask(this, 0)).start();
    }
}
