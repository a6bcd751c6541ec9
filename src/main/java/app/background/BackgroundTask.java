/*
 * Holds four untyped arguments plus a type code, and run() uses the code to choose one of four
 * jobs. Type 0 cancels a work id on each scheduler in a list and then schedules pending work
 * again. Type 1 updates the periodic work named "feed-poll" in place. Type 2 fills an
 * AgentsActivity screen from parsed JSON. Any other type saves a bitmap snapshot to disk and
 * records its time and url in shared preferences. What first through fourth must hold depends on
 * the type, and each is cast only inside its own branch, so a mismatch fails with
 * ClassCastException when run() executes.
 */
package app.background;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBindings;
import androidx.work.Configuration;
import androidx.work.Operation;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkRequest;
import androidx.work.impl.OperationImpl;
import androidx.work.impl.Processor;
import androidx.work.impl.Scheduler;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkerUpdater;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;

import app.cabinets.ui.AgentChatClickListener;
import app.cabinets.ui.SnapshotUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.lanvovo.cabinets.AgentsActivity;
import ru.lanvovo.cabinets.R;

/**
 * The constructor does no checks, so the caller must pair each type with arguments of the classes
 * its branch casts to. For example, type 2 needs an AgentsActivity, a JSONObject, a nullable
 * JSONObject summary and a nullable JSONObject board.
 */
public final class BackgroundTask implements Runnable {
    public final int type;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Stores the references as given. Nothing is validated until run() casts them.
     */
    public BackgroundTask(Object first, Object second, Object third, Object fourth, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        // Only the snapshot branch reads storedUrl. It stays "" when no url is supplied, so the
        // preference string is never null.
        String storedUrl = "";
        // Only 0, 1 and 2 have their own cases. Any other value, including negative ones, falls to
        // the default snapshot branch.
        switch (this.type) {
            case 0:
                // Cancel the id on every scheduler, then schedule again.
                Iterator it = ((List) this.first).iterator();
                while (it.hasNext()) {
                    ((Scheduler) it.next()).cancel(((WorkGenerationalId) this.second).workSpecId);
                }
                // Scheduling starts only after the cancel loop has reached every scheduler in the
                // same list, so no scheduler still holds the old id when the fresh schedule is
                // handed out.
                SchedulerUtils.schedule((Configuration) this.third, (WorkDatabase) this.fourth, (List) this.first);
                return;
            case 1:
                // Update the periodic "feed-poll" work in place.
                WorkManagerImpl workManager = (WorkManagerImpl) this.first;
                OperationImpl operation = (OperationImpl) this.second;
                Callback callback = (Callback) this.third;
                WorkRequest workRequest = (PeriodicWorkRequest) this.fourth;
                WorkDatabase workDatabase = workManager.getWorkDatabase();
                WorkSpecDao workSpecDao = workDatabase.workSpecDao();
                // Looks up every stored id and state that carries the name. The size checks below
                // separate three cases: more than one entry (a chain), exactly one entry, and
                // none.
                ArrayList idAndStates = workSpecDao.getWorkSpecIdAndStatesForName("feed-poll");
                // With two or more entries the operation fails at once and nothing is read or
                // changed.
                if (idAndStates.size() > 1) {
                    operation.markState(new Operation.State.FAILURE(new UnsupportedOperationException("Can't apply UPDATE policy to the chains of work.")));
                } else {
                    WorkSpec.IdAndState idAndState = (WorkSpec.IdAndState) (idAndStates.isEmpty() ? null : idAndStates.get(0));
                    // When no work has the name, callback runs instead of an update and operation
                    // is left untouched.
                    if (idAndState == null) {
                        callback.run();
                    } else {
                        WorkSpec workSpec = workSpecDao.getWorkSpec(idAndState.id);
                        // The name still pointed at an id, but the spec row could not be read, so
                        // this case is reported as an IllegalStateException.
                        if (workSpec == null) {
                            operation.markState(new Operation.State.FAILURE(new IllegalStateException("WorkSpec with " + idAndState.id + ", that matches a name \"feed-poll\", wasn't found")));
                        } else if (!workSpec.isPeriodic()) {
                            operation.markState(new Operation.State.FAILURE(new UnsupportedOperationException("Can't update OneTimeWorker to Periodic Worker. Update operation must preserve worker's type.")));
                        } else if (idAndState.state == 6) {
                            workSpecDao.delete(idAndState.id);
                            callback.run();
                        } else {
                            // Built from workRequest.workSpec but carrying the existing work's id.
                            WorkSpec updatedSpec = WorkSpec.copy$default(workRequest.workSpec, idAndState.id, 0, null, null, 0, 0L, 0, 0, 0L, 0, 8388606);
                            // Any Throwable from updateWorkImpl completes operation with a FAILURE
                            // instead of escaping run(). Every branch ends in exactly one of
                            // operation.markState(...) or callback.run().
                            try {
                                Processor processor = workManager.getProcessor();
                                Intrinsics.checkNotNullExpressionValue(processor, "processor");
                                Configuration configuration = workManager.getConfiguration();
                                Intrinsics.checkNotNullExpressionValue(configuration, "configuration");
                                List schedulers = workManager.getSchedulers();
                                Intrinsics.checkNotNullExpressionValue(schedulers, "schedulers");
                                WorkerUpdater.updateWorkImpl(processor, workDatabase, configuration, schedulers, updatedSpec, workRequest.tags);
                                // Success is marked only after updateWorkImpl returns without
                                // throwing.
                                operation.markState(Operation.SUCCESS);
                            } catch (Throwable error) {
                                operation.markState(new Operation.State.FAILURE(error));
                            }
                        }
                    }
                }
                return;
            case 2:
                // Show the loaded agents, spend figures and board summary.
                AgentsActivity agentsActivity = (AgentsActivity) this.first;
                // The loading flag, progress bar and refresh spinner are cleared before any JSON
                // is read, so they are already reset even if a later step throws.
                agentsActivity.loading = false;
                agentsActivity.binding.progressBar.setVisibility(View.GONE);
                agentsActivity.binding.swipeRefresh.setRefreshing(false);
                JSONObject summary = (JSONObject) this.third;
                // NaN marks a missing figure. optDouble returns the NaN fallback when a key is
                // absent or its value cannot be read as a number, and each NaN leads to an unknown
                // or empty label below.
                double accountRub = Double.NaN;
                double spendRub = Double.NaN;
                double budgetRemain = Double.NaN;
                double budget = Double.NaN;
                if (summary != null) {
                    accountRub = summary.optDouble("account_rub", Double.NaN);
                    spendRub = summary.optDouble("rub", Double.NaN);
                    budgetRemain = summary.optDouble("budget_remain", Double.NaN);
                    budget = summary.optDouble("budget", Double.NaN);
                }
                // The spend total falls back to the "rub" field of second's "spend" object only
                // when the summary gave no usable value. second is dereferenced here and at the
                // agents lookup, so it must be non-null.
                if (Double.isNaN(spendRub)) {
                    JSONObject spend = ((JSONObject) this.second).optJSONObject("spend");
                    if (spend != null) {
                        spendRub = spend.optDouble("rub", Double.NaN);
                    }
                }
                agentsActivity.binding.accountText.setText(Double.isNaN(accountRub) ? agentsActivity.getString(R.string.account_unknown) : agentsActivity.getString(R.string.account_balance, AgentsActivity.formatAmount(accountRub)));
                agentsActivity.binding.spendText.setText(Double.isNaN(spendRub) ? "" : agentsActivity.getString(R.string.spend_total, AgentsActivity.formatAmount(spendRub)));
                if (!Double.isNaN(budgetRemain)) {
                    // The budget is shown only when it is a positive number. For example,
                    // budgetRemain 500 with budget 0 uses budget_remain with one amount, while
                    // budgetRemain 500 with budget 2000 uses budget_remain_of with both amounts.
                    agentsActivity.binding.budgetText.setText((Double.isNaN(budget) || budget <= 0.0d) ? agentsActivity.getString(R.string.budget_remain, AgentsActivity.formatAmount(budgetRemain)) : agentsActivity.getString(R.string.budget_remain_of, AgentsActivity.formatAmount(budgetRemain), AgentsActivity.formatAmount(budget)));
                } else {
                    // When no remaining budget is known, the text is cleared so an earlier value
                    // does not linger.
                    agentsActivity.binding.budgetText.setText("");
                }
                JSONArray agents = ((JSONObject) this.second).optJSONArray("agents");
                // The container is emptied before rows are added, so running this branch again
                // replaces rows instead of appending duplicates.
                agentsActivity.binding.agentsContainer.removeAllViews();
                if (agents != null) {
                    LayoutInflater inflater = LayoutInflater.from(agentsActivity);
                    for (int i = 0; i < agents.length(); i++) {
                        JSONObject agent = agents.optJSONObject(i);
                        // An entry without a "kind" field counts as an agent. Entries with any
                        // other kind, and non-object entries, are skipped.
                        if (agent != null && "agent".equals(agent.optString("kind", "agent"))) {
                            View itemView = inflater.inflate(R.layout.item_agent, agentsActivity.binding.agentsContainer, false);
                            // id always holds the view currently being looked up, so if a lookup
                            // returns null the exception below names that view. For example, a
                            // missing agentSpend is reported as agentSpend.
                            int id = R.id.agentDot;
                            View dotView = ViewBindings.findChildViewById(itemView, R.id.agentDot);
                            if (dotView != null) {
                                id = R.id.agentName;
                                TextView nameView = (TextView) ViewBindings.findChildViewById(itemView, R.id.agentName);
                                if (nameView != null) {
                                    id = R.id.agentSpend;
                                    TextView spendView = (TextView) ViewBindings.findChildViewById(itemView, R.id.agentSpend);
                                    if (spendView != null) {
                                        id = R.id.agentStatus;
                                        TextView statusView = (TextView) ViewBindings.findChildViewById(itemView, R.id.agentStatus);
                                        if (statusView != null) {
                                            id = R.id.agentTask;
                                            TextView taskView = (TextView) ViewBindings.findChildViewById(itemView, R.id.agentTask);
                                            if (taskView != null) {
                                                String state = agent.optString("state", "idle");
                                                // The display name falls back to the id and then to
                                                // "". The click listener receives the bare id
                                                // separately.
                                                String name = agent.optString("name", agent.optString("id", ""));
                                                String agentId = agent.optString("id", "");
                                                nameView.setText(name);
                                                // Only "working" and "error" get their own labels.
                                                // Any other state, including unknown strings, shows
                                                // the idle label.
                                                String stateLabel = state.equals("working") ? agentsActivity.getString(R.string.agent_state_working) : state.equals("error") ? agentsActivity.getString(R.string.agent_state_error) : agentsActivity.getString(R.string.agent_state_idle);
                                                statusView.setText(stateLabel);
                                                String task = agent.optString("task", "").trim();
                                                if (task.isEmpty()) {
                                                    // status_text is used only when task is empty after
                                                    // trimming, and the row hides the task view when
                                                    // both are blank.
                                                    task = agent.optString("status_text", "").trim();
                                                }
                                                taskView.setText(task);
                                                taskView.setVisibility(task.isEmpty() ? View.GONE : View.VISIBLE);
                                                double agentSpend = agent.optDouble("spend_rub", Double.NaN);
                                                spendView.setText(Double.isNaN(agentSpend) ? "" : AgentsActivity.formatAmount(agentSpend));
                                                // The dot colour follows the same three-way choice
                                                // as the label. Anything other than "error" or
                                                // "working" gets the idle colour.
                                                int dotColor = state.equals("error") ? ContextCompat.getColor(agentsActivity, R.color.status_error) : state.equals("working") ? ContextCompat.getColor(agentsActivity, R.color.md_theme_light_primary) : ContextCompat.getColor(agentsActivity, R.color.status_idle);
                                                GradientDrawable gradientDrawable = new GradientDrawable();
                                                gradientDrawable.setShape(GradientDrawable.OVAL);
                                                gradientDrawable.setColor(dotColor);
                                                // Converts 10 dp to pixels and truncates the result.
                                                // At density 2.0 the dot is 20 by 20 pixels, and at
                                                // 1.5 it is 15.
                                                int dotSize = (int) (agentsActivity.getResources().getDisplayMetrics().density * 10.0f);
                                                gradientDrawable.setSize(dotSize, dotSize);
                                                dotView.setBackground(gradientDrawable);
                                                itemView.setOnClickListener(new AgentChatClickListener(agentsActivity, agentId, name));
                                                agentsActivity.binding.agentsContainer.addView(itemView);
                                                // Skips the throw below. That throw is reached only
                                                // when one of the five required child views is
                                                // missing.
                                                continue;
                                            }
                                        }
                                    }
                                }
                            }
                            // The exception ends run() partway through the list, so rows added
                            // before the failing entry stay, and the board section is not updated.
                            throw new NullPointerException("Missing required view with ID: ".concat(itemView.getResources().getResourceName(id)));
                        }
                    }
                }
                JSONObject board = (JSONObject) this.fourth;
                // A null board shows the unavailable text and returns early. The review list and
                // review section keep their previous contents.
                if (board == null) {
                    agentsActivity.binding.boardSummaryText.setText(R.string.board_unavailable);
                    return;
                }
                JSONArray columns = board.optJSONArray("columns");
                JSONArray reviewItems = null;
                int newCount = 0;
                int workCount = 0;
                int reviewCount = 0;
                if (columns != null) {
                    for (int i3 = 0; i3 < columns.length(); i3++) {
                        JSONObject column = columns.optJSONObject(i3);
                        if (column != null) {
                            String key = column.optString("key", "");
                            JSONArray items = column.optJSONArray("items");
                            // A column with no "items" array counts as 0.
                            int count = items == null ? 0 : items.length();
                            // Keys other than "review", "new" and "work" are ignored. If a key
                            // repeats, the last column with that key wins.
                            switch (key) {
                                case "review":
                                    reviewItems = items;
                                    reviewCount = count;
                                    break;
                                case "new":
                                    newCount = count;
                                    break;
                                case "work":
                                    workCount = count;
                                    break;
                            }
                        }
                    }
                }
                agentsActivity.binding.boardSummaryText.setText(agentsActivity.getString(R.string.board_summary, Integer.valueOf(newCount), Integer.valueOf(workCount), Integer.valueOf(reviewCount)));
                agentsActivity.binding.reviewList.removeAllViews();
                // The review section is hidden both when no "review" column exists and when its
                // items array is empty.
                boolean hasReview = reviewItems != null && reviewItems.length() > 0;
                agentsActivity.binding.reviewSection.setVisibility(hasReview ? View.VISIBLE : View.GONE);
                if (hasReview) {
                    // At most five review titles are listed.
                    for (int i4 = 0; i4 < reviewItems.length() && i4 < 5; i4++) {
                        JSONObject reviewItem = reviewItems.optJSONObject(i4);
                        if (reviewItem != null) {
                            TextView titleView = new TextView(agentsActivity);
                            titleView.setText("•  " + reviewItem.optString("title", ""));
                            titleView.setTextColor(ContextCompat.getColor(agentsActivity, R.color.text_secondary));
                            titleView.setTextSize(13.0f);
                            // Each title after the first sits about 6 dp below the one before it,
                            // through the top padding converted with the display density.
                            titleView.setPadding(0, (int) (agentsActivity.getResources().getDisplayMetrics().density * 6.0f), 0, 0);
                            agentsActivity.binding.reviewList.addView(titleView);
                        }
                    }
                    return;
                }
                return;
            default:
                // Save a half-size JPEG snapshot, then record its time and url.
                Bitmap bitmap = (Bitmap) this.first;
                Context context = (Context) this.second;
                String snapshotKey = (String) this.third;
                String snapshotUrl = (String) this.fourth;
                Bitmap scaledBitmap = null;
                try {
                    // Each side is halved with integer division and kept at least 1. For example,
                    // 801 by 600 becomes 400 by 300, and 1 by 3 becomes 1 by 1.
                    int width = Math.max(1, bitmap.getWidth() / 2);
                    int height = Math.max(1, bitmap.getHeight() / 2);
                    scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    File snapshotFile = SnapshotUtils.snapshotFile(context, snapshotKey);
                    // The JPEG is written to a ".tmp" sibling first and moved over the real file
                    // only after the stream has closed. This keeps a half-written file from taking
                    // the snapshot's name.
                    File file = new File(snapshotFile.getAbsolutePath() + ".tmp");
                    try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                        // Quality 78 is passed to compress. The try-with-resources block closes
                        // the stream before the rename is attempted.
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 78, fileOutputStream);
                    }
                    // If the rename fails, the temp file is removed, and neither the timestamp nor
                    // the url is recorded.
                    if (!file.renameTo(snapshotFile)) {
                        file.delete();
                    } else {
                        SharedPreferences.Editor editor = context.getSharedPreferences("cabinets", Context.MODE_PRIVATE).edit();
                        StringBuilder sb = new StringBuilder("snap_ts_");
                        // Characters outside letters, digits, '_' and '-' become '_'. For example,
                        // "a/b c" gives the keys "snap_ts_a_b_c" and "snap_url_a_b_c".
                        String safeKey = snapshotKey.replaceAll("[^A-Za-z0-9_-]", "_");
                        String urlKey = "snap_url_" + snapshotKey.replaceAll("[^A-Za-z0-9_-]", "_");
                        if (snapshotUrl != null) {
                            storedUrl = snapshotUrl;
                        }
                        editor.putLong(sb.append(safeKey).toString(), System.currentTimeMillis()).putString(urlKey, storedUrl).apply();
                    }
                } catch (Exception e) {
                    // Any Exception during scaling, writing or renaming is logged and not
                    // rethrown. Preferences are written only on the successful rename path.
                    Log.w("SnapshotStore", "save failed", e);
                } finally {
                    // The source bitmap is recycled on every path, so the caller must not use it
                    // after handing it to this task.
                    bitmap.recycle();
                    // createScaledBitmap can return the source itself when the size does not
                    // change, as with a 1 by 1 input. The identity check prevents recycling that
                    // same object twice.
                    if (scaledBitmap != null && scaledBitmap != bitmap) {
                        scaledBitmap.recycle();
                    }
                }
        }
    }
}
