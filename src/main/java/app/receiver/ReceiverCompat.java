/*
 * Registers broadcast receivers with the export flags applied and starts foreground services. Both
 * go straight to the Context methods.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.core.content.ContextCompat;

public abstract class ReceiverCompat {
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, String permission, Handler handler, int flags) {
        // When RECEIVER_NOT_EXPORTED is absent or a permission is given, the flags are masked down
        // to RECEIVER_VISIBLE_TO_INSTANT_APPS. All other bits, including not-exported, are
        // dropped.
        if ((flags & ContextCompat.RECEIVER_NOT_EXPORTED) == 0 || permission != null) {
            return context.registerReceiver(receiver, filter, permission, handler, flags & ContextCompat.RECEIVER_VISIBLE_TO_INSTANT_APPS);
        }
        // Not-exported receivers are guarded by the app's own dynamic permission.
        String notExportedPermission = context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
        // A not-exported receiver with no permission is registered only if the app holds the
        // per-package permission. Otherwise the call throws instead of registering an exported
        // receiver.
        if (ContextCompat.checkSelfPermission(context, notExportedPermission) == PackageManager.PERMISSION_GRANTED) {
            return context.registerReceiver(receiver, filter, notExportedPermission, handler);
        }
        throw new RuntimeException("Permission " + notExportedPermission + " is required by your application to receive broadcasts, please add it to your manifest");
    }

    /**
     * Passes the intent straight to the context with no version check.
     */
    public static ComponentName startForegroundService(Context context, Intent intent) {
        return context.startForegroundService(intent);
    }
}
