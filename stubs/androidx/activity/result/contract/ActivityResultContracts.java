// Stand-in for AndroidX's ActivityResultContracts: the two contracts the app registers.
package androidx.activity.result.contract;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

public final class ActivityResultContracts {
    public static final class StartActivityForResult extends ActivityResultContract<Intent, ActivityResult> {
    }

    public static final class RequestPermission extends ActivityResultContract<String, Boolean> {
    }
}
