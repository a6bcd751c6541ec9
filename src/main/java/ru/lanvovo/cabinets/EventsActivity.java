/*
 * Shows the alert feed, newest first, behind an optional biometric lock. onCreate binds the views
 * and hides the container. If "lock_enabled" (default true) is set and biometrics are available,
 * it hands two EventsLoadTask callbacks to BiometricAuth and leaves the container invisible.
 * Otherwise it reveals the container, shows the cached feed at once and queues a refresh on
 * FeedRepository's executor. showEvents is where the adapter gets filled; with isInitial it also
 * marks the feed as seen, clears notifications and refreshes the widget.
 */
package ru.lanvovo.cabinets;

import app.background.TaskRunnable;
import app.background.CallbackAdapter;

import app.binding.LayoutBinding;

import app.support.BiometricAuth;

import app.alerts.InitCallback;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.Comparator;

import app.cabinets.ui.EventsLoadTask;
import app.cabinets.ui.EventTimestampFunction;
import app.cabinets.ui.Feed;
import app.cabinets.ui.FeedAlert;
import app.cabinets.ui.LoginClickListener;
import app.cabinets.ui.FeedRepository;
import app.cabinets.ui.MultiAdapter;

public class EventsActivity extends AppCompatActivity {

    /**
     * Here containerView is the view hidden while the lock is pending, and secondaryView is the
     * SwipeRefreshLayout.
     */
    public LayoutBinding binding;
    public MultiAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_events, null, false);
        // Bind the layout's views; the first one that is missing is reported below
        int missingId = R.id.events_empty;
        TextView emptyView = (TextView) ViewBindings.findChildViewById(view, R.id.events_empty);
        if (emptyView != null) {
            missingId = R.id.events_list;
            RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.events_list);
            if (listView != null) {
                missingId = R.id.events_refresh;
                SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, R.id.events_refresh);
                if (refreshLayout != null) {
                    LinearLayout root = (LinearLayout) view;
                    // The toolbar is looked up after the root cast, so missingId becomes
                    // events_toolbar only in the branch below where the toolbar is absent.
                    MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, R.id.events_toolbar);
                    if (toolbar != null) {
                        binding = new LayoutBinding(emptyView, listView, refreshLayout, root, toolbar);
                        setContentView(root);
                        ((MaterialToolbar) binding.toolbar).setNavigationOnClickListener(new LoginClickListener(2, this));
                        adapter = new MultiAdapter();
                        ((RecyclerView) binding.listView).setLayoutManager(new LinearLayoutManager(1));
                        ((RecyclerView) binding.listView).setAdapter(adapter);
                        ((SwipeRefreshLayout) binding.secondaryView).setColorSchemeColors(ContextCompat.getColor(this, R.color.md_theme_light_primary));
                        ((SwipeRefreshLayout) binding.secondaryView).setProgressBackgroundColorSchemeColor(ContextCompat.getColor(this, R.color.md_theme_light_surface));
                        ((SwipeRefreshLayout) binding.secondaryView).setOnRefreshListener(new CallbackAdapter(4, this));
                        // Hidden before the lock decision, so feed content is not visible while
                        // authentication is pending.
                        binding.containerView.setVisibility(View.INVISIBLE);
                        SharedPreferences sharedPreferences = getSharedPreferences("cabinets", MODE_PRIVATE);
                        // Defaults to true, so the lock is on until the preference is explicitly
                        // set to false.
                        boolean locked = sharedPreferences.getBoolean("lock_enabled", true);
                        if (locked && BiometricAuth.isAvailable(this)) {
                            // The two tasks, variants 0 and 1, are handed to BiometricAuth; which
                            // one runs depends on the outcome of authentication.
                            BiometricAuth.authenticate(this, new EventsLoadTask(this, 0), new EventsLoadTask(this, 1));
                        } else {
                            binding.containerView.setVisibility(View.VISIBLE);
                            // The cached feed is shown first so the list is filled at once; the
                            // network refresh follows on the executor.
                            showEvents(FeedRepository.loadCachedFeed(this), false);
                            // Uses the application context for the background task, together with
                            // a task variant distinct from the two used for the lock.
                            FeedRepository.executor.execute(new TaskRunnable(getApplicationContext(), 14, new EventsLoadTask(this, 2)));
                        }
                        return;
                    }
                    // Reached only when the toolbar is missing; the other missing views leave
                    // their own id in missingId.
                    missingId = R.id.events_toolbar;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void showEvents(Feed feed, boolean isInitial) {
        // Sorts a copy, so feed.alerts keeps its order for readers such as the widget, which takes
        // its last element.
        ArrayList<FeedAlert> alerts = new ArrayList<>(feed.alerts);
        // Reversing the ascending comparison puts the largest timestamp first: alerts at 100, 300
        // and 200 show as 300, 200, 100.
        alerts.sort(Comparator.comparingDouble(new EventTimestampFunction()).reversed());
        // The adapter's own list is cleared and refilled in place, so the adapter keeps the same
        // list object.
        ArrayList<Object> items = (ArrayList<Object>) adapter.items;
        items.clear();
        items.addAll(alerts);
        adapter.notifyDataSetChanged();
        ((MaterialToolbar) binding.toolbar).setSubtitle(getString(R.string.feed_title, feed.name));
        // The empty message is shown only when the feed has no alerts, and it is hidden again once
        // any arrive.
        binding.emptyView.setVisibility(alerts.isEmpty() ? View.VISIBLE : View.GONE);
        if (isInitial) {
            // The seen time is stored in seconds with a fraction: 1500 ms since the epoch is
            // recorded as 1.5.
            FeedRepository.markSeen(this, System.currentTimeMillis() / 1000.0);
            InitCallback.clearNotifications(this);
            HermesWidget.updateWidgets(this);
        }
    }
}
