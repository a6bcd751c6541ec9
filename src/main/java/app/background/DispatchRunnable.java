/*
 * Performs one of three unrelated completions chosen by kind, reading source, payload and extra as
 * the types that branch expects. Kind 0 finishes a work run in the Processor. Kind 1 starts emoji
 * font loading on a thread pool. Any other kind shows the result of an update check on the main
 * activity. The three objects are cast without checks, so a kind paired with the wrong objects
 * throws ClassCastException when run executes.
 */
package app.background;

import android.widget.Toast;

import androidx.work.Logger;
import androidx.work.impl.ExecutionListener;
import androidx.work.impl.Processor;
import androidx.work.impl.WorkerWrapper;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.model.WorkSpecKt;

import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

import app.cabinets.ui.UpdateRelease;
import app.cabinets.ui.WebViewResultHandler;

import ru.lanvovo.cabinets.MainActivity;
import ru.lanvovo.cabinets.R;

// Runs one of several deferred tasks; kind selects which one.
public final class DispatchRunnable implements Runnable {
    /**
     * Only 0 and 1 have their own cases; every other value falls through to the update-result
     * branch.
     */
    public final int kind;
    public final Object source;
    public final Object payload;
    public final Object extra;

    public DispatchRunnable(Object source, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.source = source;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // Stays true unless the future yields false. An interrupted or failed future also leaves
        // it true, so listeners are then told to reschedule.
        boolean reschedule = true;
        switch (kind) {
            case 0: {
                Processor manager = (Processor) this.source;
                N0.i future = (N0.k_2) this.payload;
                WorkerWrapper workerWrapper = (WorkerWrapper) this.extra;
                try {
                    if (!((Boolean) future.get()).booleanValue()) reschedule = false;
                } catch (InterruptedException | ExecutionException unused) {
                }
                synchronized (manager.mLock) {
                    WorkGenerationalId id = WorkSpecKt.generationalId(workerWrapper.workSpec);
                    String workSpecId = id.workSpecId;
                    WorkerWrapper workerWrapperActual = manager.getWorkerWrapperUnsafe(workSpecId);
                    // This is an identity check, so only the wrapper this runnable was built with
                    // is cleaned up. A newer wrapper registered under the same id is left in
                    // place.
                    if (workerWrapperActual == workerWrapper) {
                        manager.cleanUpWorkerUnsafe(workSpecId);
                    }
                    Logger.get().debug(Processor.TAG, Processor.class.getSimpleName() + " " + workSpecId + " executed; reschedule = " + reschedule);
                    // Listeners are notified while the lock is still held and after clean-up, so
                    // they run after the wrapper has been removed.
                    Iterator it2 = manager.mOuterListeners.iterator();
                    while (it2.hasNext()) {
                        ((ExecutionListener) it2.next()).onExecuted(id, reschedule);
                    }
                }
                return;
            }
            case 1: {
                H.d task = (H.d) this.source;
                a.a_2 initCallback = (a.a_2) this.payload;
                ThreadPoolExecutor pool = (ThreadPoolExecutor) this.extra;
                try {
                    androidx.emoji2.text.g_2 emojiCompat = L0.f_2.m(task.a);
                    if (emojiCompat == null) throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    // The loader's executor is set under the loader's own lock before loading
                    // starts, so the load uses the given pool.
                    androidx.emoji2.text.q_2 loader = (androidx.emoji2.text.q_2) (androidx.emoji2.text.i) emojiCompat.b;
                    synchronized (loader.d) {
                        loader.f = pool;
                    }
                    ((androidx.emoji2.text.i) emojiCompat.b).a(new androidx.emoji2.text.k_2(initCallback, pool));
                    return;
                } catch (Throwable error) {
                    initCallback.W(error);
                    pool.shutdown();
                    return;
                }
            }
            default: {
                WebViewResultHandler handler = (WebViewResultHandler) this.source;
                UpdateRelease result = (UpdateRelease) this.payload;
                String error = (String) this.extra;
                // Mode 0 reports every outcome to the user. Modes 2 and others stay silent unless
                // a release was found.
                switch (handler.mode) {
                    case 0: {
                        MainActivity act = handler.activity;
                        // An error wins over the result: a long toast appears even if a result is
                        // also present. A null result without an error gives a short toast instead
                        // of the dialog.
                        if (error != null) {
                            Toast.makeText(act, R.string.update_check_failed, Toast.LENGTH_LONG).show();
                        } else if (result == null) {
                            Toast.makeText(act, R.string.update_none, Toast.LENGTH_SHORT).show();
                        } else {
                            act.showUpdateDialog(result);
                        }
                        return;
                    }
                    case 2: {
                        MainActivity act = handler.activity;
                        if (result != null) {
                            act.showUpdateDialog(result);
                        }
                        return;
                    }
                    // Modes other than 0 and 2 also skip the dialog while the activity is
                    // finishing.
                    default: {
                        MainActivity act = handler.activity;
                        if (result != null) {
                            if (!act.isFinishing()) {
                                act.showUpdateDialog(result);
                            }
                        }
                        return;
                    }
                }
            }
        }
    }
}
