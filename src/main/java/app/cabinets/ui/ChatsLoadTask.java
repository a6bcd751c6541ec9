/*
 * Runs the chat list's load and its follow-ups. Mode 0 fetches on a worker thread and posts either
 * TaskRunnable 12 with the chats or a follow-up mode to activity.handler. A rejected session leads
 * to mode 1, which signs in again with the stored login, and any other failure leads to mode 2.
 * The activity.loading flag is shared with loadData, and each failure path clears it.
 */
package app.cabinets.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.api.ApiClient;
import app.background.TaskRunnable;
import app.util.Session;
import ru.lanvovo.cabinets.ChatsActivity;
import ru.lanvovo.cabinets.LoginActivity;
import ru.lanvovo.cabinets.R;

/**
 * The mode picks the step, as in AgentsTask. 0 fetches the chat list and must run off the main
 * thread. 1 re-logs in, 2 shows a network error, 3 reloads, and any other value opens the login
 * screen. Modes other than 0 run on the main thread.
 */
public final class ChatsLoadTask implements Runnable {
    public final int mode;
    public final ChatsActivity activity;

    public ChatsLoadTask(ChatsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The activity's handler is how mode 0 gets its result back to the main thread.
        Handler mainThread = activity.handler;
        switch (mode) {
            case 0: {
                try {
                    // Without a profile, or with an empty one, every chat is listed.
                    String profile = activity.profile;
                    JSONObject result = ApiClient.fetchJson(activity.getApplicationContext(),
                        profile == null || profile.isEmpty() ? "chats" : "chats?profile=" + Uri.encode(profile));
                    JSONArray array = result.optJSONArray("chats");
                    ArrayList<JSONObject> chats = new ArrayList<>();
                    // A reply without "chats" posts an empty list rather than an error, and
                    // entries that are not objects are skipped.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject chat = array.optJSONObject(i);
                        if (chat != null) chats.add(chat);
                    }
                    mainThread.post(new TaskRunnable(activity, 12, chats));
                } catch (ApiException me) {
                    mainThread.post(new ChatsLoadTask(activity, 1));
                } catch (Exception e) {
                    mainThread.post(new ChatsLoadTask(activity, 2));
                }
                return;
            }
            case 1: {
                // With no stored login there is nothing to sign in with, so the login screen opens
                // instead.
                String login = Session.getLogin(activity);
                if (login.isEmpty()) {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    activity.finish();
                    return;
                }
                // Started on a new thread rather than posted, so TaskRunnable 13 runs off the main
                // thread.
                new Thread(new TaskRunnable(activity, 13, login)).start();
                return;
            }
            case 2: {
                // Clearing the flag lets the next loadData call start a new load.
                activity.loading = false;
                // The casts below hold only for the chats screen's binding: containerView must be
                // a SwipeRefreshLayout and emptyView a TextView.
                activity.binding.secondaryView.setVisibility(View.GONE);
                ((SwipeRefreshLayout) activity.binding.containerView).setRefreshing(false);
                ((TextView) activity.binding.emptyView).setText(R.string.network_error);
                activity.binding.emptyView.setVisibility(View.VISIBLE);
                return;
            }
            case 3: {
                // Cleared first, or loadData would return at once.
                activity.loading = false;
                activity.loadData();
                return;
            }
            default: {
                // Cleared here too, although the activity is finishing.
                activity.loading = false;
                activity.startActivity(new Intent(activity, LoginActivity.class));
                activity.finish();
                return;
            }
        }
    }
}
