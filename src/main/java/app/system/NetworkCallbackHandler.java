/*
 * Holds only the activity. Each callback builds a fresh RefreshRunnable carrying this handler and
 * a kind, then queues it with runOnUiThread. The activity's views are therefore touched only from
 * the main thread, whatever thread the system uses for network callbacks.
 */
package app.system;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.cabinets.ui.RefreshRunnable;
import ru.lanvovo.cabinets.MainActivity;

/** Сетевые события: появилась сеть — онлайн (0); потеряна или изменилась — проверить заново (1). На UI-потоке. */
public final class NetworkCallbackHandler extends ConnectivityManager.NetworkCallback {
    public final MainActivity activity;

    public NetworkCallbackHandler(int kind, MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAvailable(Network network) {
        activity.runOnUiThread(new RefreshRunnable(this, 0));
    }

    @Override
    public void onLost(Network network) {
        activity.runOnUiThread(new RefreshRunnable(this, 1));
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities caps) {
        // This can fire many times for one network, and each call queues another runnable.
        activity.runOnUiThread(new RefreshRunnable(this, 1));
    }
}
