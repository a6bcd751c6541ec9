// Stand-in for AppCompat's AppCompatActivity: activity results, action bar, back dispatch.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toolbar;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;

public class AppCompatActivity extends Activity {
    // Index in this list = request code of the launcher.
    final ArrayList<ActivityResultLauncher> launchers = new ArrayList<>();
    final OnBackPressedDispatcher backDispatcher = new OnBackPressedDispatcher(this::finish);

    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        ActivityResultLauncher<I> launcher = new ActivityResultLauncher<>(this, contract, launchers.size(), callback);
        launchers.add(launcher);
        return launcher;
    }

    /**
     * Takes a framework Toolbar and hands it to the framework action bar, while AppCompat's takes
     * its own Toolbar.
     */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return backDispatcher;
    }

    @Override
    public void onBackPressed() {
        backDispatcher.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A request code that no launcher handed out throws here, while AndroidX passes unknown
        // codes on to the activity.
        launchers.get(requestCode).callback.onActivityResult(new ActivityResult(resultCode, data));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        launchers.get(requestCode).callback.onActivityResult(grantResults.length > 0 && grantResults[0] == 0);
    }
}
