/*
 * Runnable that pushes a network state into the activity reached through a NetworkCallbackHandler.
 * For any kind other than 0, isNetworkAvailable is read when the task runs, not when it is
 * created, so a delayed run reflects the network at that moment.
 */
package app.cabinets.ui;

import app.system.NetworkCallbackHandler;
import ru.lanvovo.cabinets.MainActivity;

/**
 * Обновляет сетевое состояние активити: 0 — онлайн, иначе — по фактической
 * доступности сети.
 */
public final class RefreshRunnable implements Runnable {
    public final int kind;
    public final NetworkCallbackHandler holder;

    public RefreshRunnable(NetworkCallbackHandler holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void run() {
        NetworkCallbackHandler holder = this.holder;
        switch (kind) {
            case 0: {
                // Kind 0 skips the availability check entirely and reports online.
                holder.activity.applyNetworkState(true);
                break;
            }
            default: {
                MainActivity activity = holder.activity;
                activity.applyNetworkState(activity.isNetworkAvailable());
                break;
            }
        }
    }
}
