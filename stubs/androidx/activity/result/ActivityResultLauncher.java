// Stand-in for AndroidX's ActivityResultLauncher: RequestPermission asks for a permission, any other contract starts an activity for a result.
package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

public final class ActivityResultLauncher<I> {
    final Activity activity;
    final ActivityResultContract<I, ?> contract;
    final int requestCode;
    public final ActivityResultCallback callback;

    public ActivityResultLauncher(Activity activity, ActivityResultContract<I, ?> contract, int requestCode, ActivityResultCallback callback) {
        this.activity = activity;
        this.contract = contract;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    public void launch(I input) {
        if (contract instanceof ActivityResultContracts.RequestPermission) {
            activity.requestPermissions(new String[]{(String) input}, requestCode);
        } else {
            // Other contracts must take an Intent, which is sent unchanged; AndroidX builds the
            // Intent through the contract's createIntent.
            activity.startActivityForResult((Intent) input, requestCode);
        }
    }
}
