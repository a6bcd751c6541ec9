/*
 * Drives the agents screen's data load as a small state machine keyed by mode. Mode 0 does network
 * work on the calling thread, then posts either a BackgroundTask carrying the results or a new
 * AgentsTask onto the activity's handler, so the follow-up modes run on the main thread. Failures
 * split two ways: an ApiException leads to mode 1, which retries with the saved login or sends the
 * user to the login screen. Any other error leads to mode 2, which shows a network error.
 */
package app.cabinets.ui;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import org.json.JSONObject;

import app.api.ApiClient;
import app.background.BackgroundTask;
import app.background.TaskRunnable;
import app.util.Session;
import ru.lanvovo.cabinets.AgentsActivity;
import ru.lanvovo.cabinets.LoginActivity;
import ru.lanvovo.cabinets.R;

public final class AgentsTask implements Runnable {
    /**
     * Selects the branch in run(): 0 fetches data, 1 handles an API failure, 2 shows a network
     * error, 3 reloads, and any other value forces the login screen.
     */
    public final int mode;
    public final AgentsActivity activity;

    public AgentsTask(AgentsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                AgentsActivity activity = this.activity;
                Handler mainThread = activity.handler;

                try {
                    // The snapshot is required, so if this call throws, the outer catches route
                    // the failure. Balance and tickets are optional: each failure is swallowed on
                    // its own and leaves that value null.
                    JSONObject snapshot = ApiClient.fetchJson(activity.getApplicationContext(), "snapshot");
                    JSONObject balance = null;
                    JSONObject tickets = null;
                    try {
                        balance = ApiClient.fetchJson(activity.getApplicationContext(), "balance");
                    } catch (Exception ignored) {}
                    try {
                        tickets = ApiClient.fetchJson(activity.getApplicationContext(), "tickets");
                    } catch (Exception ignored) {}

                    // Results are posted to the main thread because views may only be touched
                    // there; a null balance or tickets value is passed on as null.
                    mainThread.post(new BackgroundTask(
                        activity, snapshot, balance, tickets, 2
                    ));
                } catch (ApiException me) {
                    mainThread.post(new AgentsTask(activity, 1));
                } catch (Exception e) {
                    mainThread.post(new AgentsTask(activity, 2));
                }
                return;
            }
            case 1: {
                // An empty saved login leaves nothing to retry with, so the user is sent to the
                // login screen and this activity closes.
                String savedLogin = Session.getLogin(activity);
                if (savedLogin.isEmpty()) {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    activity.finish();
                    return;
                }

                // Otherwise it retries with savedLogin on a new thread.
                new Thread(new TaskRunnable(activity, 10, savedLogin)).start();
                return;
            }
            case 2: {
                // Clears the loading flag and stops both the progress bar and the swipe-refresh
                // spinner before the network error text is shown.
                activity.loading = false;
                activity.binding.progressBar.setVisibility(View.GONE);
                activity.binding.swipeRefresh.setRefreshing(false);
                activity.binding.statusText.setText(R.string.network_error);
                activity.binding.statusText.setVisibility(View.VISIBLE);
                return;
            }

            case 3: {
                activity.reload();
                return;
            }
            default: {
                // Any unknown mode is handled like a lost session: loading stops, the login screen
                // opens and this activity finishes.
                activity.loading = false;
                activity.startActivity(new Intent(activity, LoginActivity.class));
                activity.finish();
                return;
            }
        }
    }
}
