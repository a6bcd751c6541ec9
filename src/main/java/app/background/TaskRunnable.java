/*
 * Performs one of eighteen unrelated jobs chosen by kind, casting target and argument to the types
 * that branch needs. Some cases complete or cancel work futures and notify Processor listeners.
 * Others fill activity lists, run logins and post follow-up tasks to a main-thread handler, or
 * answer web view permission requests. Some cases block on network or disk and must run off the
 * main thread. Others touch views and must run on it, so the caller must pick the thread to match
 * the kind.
 */
package app.background;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.PixelCopy;
import android.view.View;
import android.webkit.PermissionRequest;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.os.HandlerCompat;
import androidx.core.splashscreen.SplashScreenViewProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.ListenableWorker;
import androidx.work.impl.ExecutionListener;
import androidx.work.impl.Processor;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkerWrapper;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import app.cabinets.ui.AgentsTask;
import app.cabinets.ui.CabinetChromeClient;
import app.cabinets.ui.CabinetPage;
import app.cabinets.ui.CabinetWebViewClient;
import app.cabinets.ui.ChatsAdapter;
import app.cabinets.ui.ChatsLoadTask;
import app.cabinets.ui.FeedRepository;
import app.cabinets.ui.MainActivityTask;
import app.cabinets.ui.MessageAdapter;
import app.cabinets.ui.SnapshotCopyListener;
import app.cabinets.ui.TabConfigs;
import app.api.ApiClient;

import ru.lanvovo.cabinets.AgentsActivity;
import ru.lanvovo.cabinets.ChatActivity;
import ru.lanvovo.cabinets.ChatsActivity;
import ru.lanvovo.cabinets.MainActivity;
import ru.lanvovo.cabinets.R;

// Runs one of several deferred tasks; kind selects which one.
public final class TaskRunnable implements Runnable {
    /**
     * Values 0 to 17 have cases; any other value shows argument as a long toast on target.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public TaskRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Tells every listener the work ran with reschedule false. The listeners are
                // notified under the Processor's lock, as the execution path in DispatchRunnable
                // does.
                Processor manager = (Processor) this.target;
                WorkGenerationalId id = (WorkGenerationalId) this.argument;
                synchronized (manager.mLock) {
                    Iterator it2 = manager.mOuterListeners.iterator();
                    while (it2.hasNext()) {
                        ((ExecutionListener) it2.next()).onExecuted(id, false);
                    }
                }
                return;
            }
            case 1: {
                WorkerWrapper workerWrapper = (WorkerWrapper) this.target;
                N0.k_2 future = (N0.k_2) this.argument;
                // The future is cancelled only when the wrapper's own future has an N0.a_2 in its
                // field a; otherwise nothing happens.
                if (workerWrapper.future.a instanceof N0.a_2) {
                    future.cancel(true);
                }
                return;
            }
            case 2:
                ((E.b_2) this.target).h((Typeface) this.argument);
                return;
            case 3: {
                E0.d host = (E0.d) this.target;
                StartStopToken binder = (StartStopToken) this.argument;
                host.b.stopWork(binder, 3);
                return;
            }
            case 4: {
                List list = (List) this.target;
                J0.f_2 listenerHost = (J0.f_2) this.argument;
                Iterator iterator = list.iterator();
                // Each listener in the list gets the same value, listenerHost.e, in list order.
                while (iterator.hasNext()) {
                    ((I0.c_2) iterator.next()).a(listenerHost.e);
                }
                return;
            }
            case 5: {
                A.b_2 provider = (A.b_2) this.target;
                SplashScreenViewProvider splashScreenView = (SplashScreenViewProvider) provider.e;
                // The splash view is raised above the content before remove is called.
                splashScreenView.getView().bringToFront();
                splashScreenView.remove();
                return;
            }
            case 6: {
                M0.r_2 task = (M0.r_2) this.target;
                N0.k_2 future = (N0.k_2) this.argument;
                // Either cancels the given future or completes it with the worker's foreground
                // info future, depending on the same N0.a_2 test used in case 1.
                if (task.d.a instanceof N0.a_2) {
                    future.cancel(true);
                } else {
                    future.l(task.g.getForegroundInfoAsync());
                }
                return;
            }
            case 7: {
                ConstraintTrackingWorker worker = (ConstraintTrackingWorker) this.target;
                w1.a_2 callback = (w1.a_2) this.argument;
                // The flag and the future are read and set under worker.i, so a concurrent change
                // to j cannot interleave. When j is set, the result is Retry; otherwise the future
                // follows the callback.
                synchronized (worker.i) {
                    if (worker.j) {
                        N0.k_2 future = worker.k;
                        future.j(new ListenableWorker.Result.Retry());
                    } else {
                        worker.k.l(callback);
                    }
                }
                return;
            }
            case 8: {
                Runnable runnable = (Runnable) this.argument;
                M0.m_2 releaseRunnable = (M0.m_2) this.target;
                // The finally block calls releaseRunnable.a() even if runnable throws, and the
                // exception still propagates to the caller.
                try {
                    runnable.run();
                    return;
                } finally {
                    releaseRunnable.a();
                }
            }
            case 9: {
                // On API 28 and later the handler is asynchronous, so its messages are not held
                // back by sync barriers.
                Handler mainHandler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? HandlerCompat.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // The delay is 5000 plus a value from 0 to 999, so 5000 to 5999 ms. For example,
                // nextInt returning 250 gives 5250 ms.
                mainHandler.postDelayed(new g.k_2((Context) this.argument, 1), new Random().nextInt(1000) + 5000);
                return;
            }
            case 10: {
                String login = (String) this.argument;
                AgentsActivity activity = (AgentsActivity) this.target;
                Handler mainHandler2 = activity.handler;
                try {
                    // The login runs on the current thread. Success posts AgentsTask kind 3 and
                    // any exception posts kind 4, both to the activity's handler.
                    ApiClient.login(activity.getApplicationContext(), login);
                    mainHandler2.post(new AgentsTask(activity, 3));
                } catch (Exception unused) {
                    mainHandler2.post(new AgentsTask(activity, 4));
                }
                return;
            }
            case 11: {
                ChatActivity activity = (ChatActivity) this.target;
                List entries = (ArrayList) this.argument;
                MessageAdapter messageAdapter = activity.adapter;
                // The list is replaced wholesale rather than appended, then the whole adapter is
                // refreshed.
                messageAdapter.messages.clear();
                messageAdapter.messages.addAll(entries);
                messageAdapter.notifyDataSetChanged();
                activity.binding.statusText.setVisibility(View.GONE);
                // The guard skips scrolling on an empty list, which would otherwise ask for
                // position -1. Three messages scroll to index 2.
                if (!entries.isEmpty()) {
                    activity.binding.messageList.scrollToPosition(entries.size() - 1);
                }
                return;
            }
            case 12: {
                ChatsActivity activity = (ChatsActivity) this.target;
                List chats = (ArrayList) this.argument;
                // The loading flag and the refresh spinner are cleared before the list is filled,
                // whatever the list holds.
                activity.loading = false;
                activity.binding.secondaryView.setVisibility(View.GONE);
                ((SwipeRefreshLayout) activity.binding.containerView).setRefreshing(false);
                ChatsAdapter chatsAdapter = activity.adapter;
                chatsAdapter.items.clear();
                chatsAdapter.items.addAll(chats);
                chatsAdapter.notifyDataSetChanged();
                String profile = activity.profile;
                // The profile-specific empty text is chosen only when a non-empty profile is set.
                // That text is visible only when there are no chats.
                if (chats.isEmpty() && profile != null && !profile.isEmpty()) {
                    ((TextView) activity.binding.emptyView).setText(R.string.chats_empty_profile);
                } else {
                    ((TextView) activity.binding.emptyView).setText(R.string.chats_empty);
                }
                // The empty-state text shows only when there are no chats.
                activity.binding.emptyView.setVisibility(chats.isEmpty() ? View.VISIBLE : View.GONE);
                return;
            }
            case 13: {
                String login = (String) this.argument;
                ChatsActivity activity = (ChatsActivity) this.target;
                Handler mainHandler3 = activity.handler;
                try {
                    // Same pattern as case 10: a blocking login, then ChatsLoadTask kind 3 on
                    // success or kind 4 on any exception.
                    ApiClient.login(activity.getApplicationContext(), login);
                    mainHandler3.post(new ChatsLoadTask(activity, 3));
                } catch (Exception unused2) {
                    mainHandler3.post(new ChatsLoadTask(activity, 4));
                }
                return;
            }
            case 14: {
                // The feed loads synchronously first, and only afterwards is the optional callback
                // posted to the main handler. A null callback simply ends the case.
                FeedRepository.loadFeed((Context) this.target);
                Runnable runnable = (Runnable) this.argument;
                if (runnable != null) {
                    FeedRepository.mainHandler.post(runnable);
                }
                return;
            }
            case 15: {
                CabinetWebViewClient client = (CabinetWebViewClient) this.target;
                MainActivity activity = client.activity;
                CabinetPage page = (CabinetPage) this.argument;
                View view;
                // No snapshot is taken when the page or its web view is missing or the activity is
                // locked. A view that has not been laid out yet, with zero width or height, is
                // also skipped.
                if (page != null && (view = page.webView) != null && !activity.locked) {
                    int vw = view.getWidth();
                    int vh = view.getHeight();
                    if (vw > 0 && vh > 0) {
                        int[] loc = new int[2];
                        view.getLocationInWindow(loc);
                        // Copy only the part of the web view that lies inside the window.
                        android.graphics.Rect dest = new android.graphics.Rect(loc[0], loc[1], loc[0] + vw, loc[1] + vh);
                        // intersect clips dest to the root view and returns false when they do not
                        // overlap. For example, a 1080x2000 view at (0,100) in a 1080x1920 root
                        // becomes (0,100,1080,1920), giving a 1080x1820 bitmap.
                        if (dest.intersect(new android.graphics.Rect(0, 0, activity.binding.root.getWidth(), activity.binding.root.getHeight()))) {
                            try {
                                Bitmap bmp = Bitmap.createBitmap(dest.width(), dest.height(), Bitmap.Config.ARGB_8888);
                                // The copy is asynchronous. SnapshotCopyListener receives the
                                // filled bitmap on the main looper, and failures to start the copy
                                // are only logged.
                                PixelCopy.request(activity.getWindow(), dest, bmp, new SnapshotCopyListener(activity, page, bmp), new Handler(Looper.getMainLooper()));
                            } catch (Exception e) {
                                Log.w("MainActivity", "snapshot failed", e);
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            case 16: {
                CabinetChromeClient client = (CabinetChromeClient) this.target;
                PermissionRequest request = (PermissionRequest) this.argument;
                String[] resources = request.getResources();
                boolean wantsAudio = false;
                boolean wantsVideo = false;
                // Only audio and video capture are detected; other requested resource types do not
                // affect which permission is asked for.
                for (String resource : resources) {
                    if ("android.webkit.resource.AUDIO_CAPTURE".equals(resource)) {
                        wantsAudio = true;
                    }
                    if ("android.webkit.resource.VIDEO_CAPTURE".equals(resource)) {
                        wantsVideo = true;
                    }
                }
                MainActivity activity = client.activity;
                // Audio is checked before video, so at most one runtime permission is launched per
                // call. The request is stored as pending for the permission result to finish.
                if (wantsAudio && ContextCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                    activity.pendingPermissionRequest = request;
                    activity.permissionLauncher.launch("android.permission.RECORD_AUDIO");
                    return;
                } else if (wantsVideo && ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                    activity.pendingPermissionRequest = request;
                    activity.permissionLauncher.launch("android.permission.CAMERA");
                    return;
                } else {
                    // Once no runtime permission is missing, every requested resource is granted,
                    // including types other than audio and video.
                    request.grant(request.getResources());
                    return;
                }
            }
            case 17: {
                Context appContext = (Context) this.target;
                String[] urls = {"https://dist.cabinets.example/config.json", "http://203.0.113.237:8099/config.json"};
                // The first source that yields any tabs wins.
                for (int i = 0; i < 2; i++) {
                    String url = urls[i];
                    try {
                        String body = TabConfigs.fetchText(url);
                        if (!TabConfigs.parseTabs(body).isEmpty()) {
                            appContext.getSharedPreferences("cabinets", Context.MODE_PRIVATE).edit().putString("tabs_json", body).apply();
                            break;
                        }
                    } catch (Exception e2) {
                        Log.w("Tabs", "config failed for " + url, e2);
                    }
                }
                // The task is posted whether or not any source succeeded. In that case the
                // previously stored tabs_json stays untouched.
                MainActivityTask task = (MainActivityTask) this.argument;
                TabConfigs.mainHandler.post(task);
                return;
            }
            default:
                Toast.makeText((Activity) this.target, (String) this.argument, Toast.LENGTH_LONG).show();
                return;
        }
    }
}
