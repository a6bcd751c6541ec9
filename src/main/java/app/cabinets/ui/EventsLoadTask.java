/*
 * Carries the events screen through its steps on the main thread. Mode 0 shows the cached feed and
 * queues a feed job on FeedRepository's single executor, handing it a mode-2 task. That task then
 * shows the cache again, now marked as seen, and stops the refresh spinner.
 */
package app.cabinets.ui;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.background.TaskRunnable;

import ru.lanvovo.cabinets.EventsActivity;

/**
 * Steps of the events screen: 0 unlocked (show the cache, then load), 1 not unlocked (leave),
 * 2 a load finished (show the cache as seen, stop the spinner).
 */
public final class EventsLoadTask implements Runnable {
    public final int mode;
    public final EventsActivity activity;

    public EventsLoadTask(EventsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        EventsActivity activity = this.activity;
        switch (mode) {
            case 0:
                // As onCreate does when no authentication is needed.
                activity.binding.containerView.setVisibility(View.VISIBLE);
                // false here, so opening the screen alone does not count the events as seen before
                // the load ends.
                activity.showEvents(FeedRepository.loadCachedFeed(activity), false);
                // The single executor makes this job queue behind any other feed work. The
                // application context is passed to the job, and the mode-2 task is handed in to
                // follow it.
                FeedRepository.executor.execute(new TaskRunnable(activity.getApplicationContext(), 14, new EventsLoadTask(activity, 2)));
                return;
            case 1:
                activity.finish();
                return;
            default:
                // Also after a failed load: the cache is shown and counts as seen.
                activity.showEvents(FeedRepository.loadCachedFeed(activity), true);
                ((SwipeRefreshLayout) activity.binding.secondaryView).setRefreshing(false);
        }
    }
}
