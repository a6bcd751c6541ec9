// Stand-in for AppCompat's AppCompatActivity (R8 name g.i): activity results, action bar, back dispatch.
package g;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toolbar;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.a_2;
import androidx.activity.result.b_2;
import androidx.activity.result.c_2;
import androidx.fragment.app.C_2;

import java.util.ArrayList;

public class i extends Activity {
    // Index in this list = request code of the launcher.
    final ArrayList<c_2> launchers = new ArrayList<>();
    final OnBackPressedDispatcher backDispatcher = new OnBackPressedDispatcher(this::finish);

    // registerForActivityResult
    public final c_2 m(C_2 contract, b_2 callback) {
        c_2 launcher = new c_2(this, contract.kind, launchers.size(), callback);
        launchers.add(launcher);
        return launcher;
    }

    // setSupportActionBar
    public void v(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    // getOnBackPressedDispatcher
    public OnBackPressedDispatcher j() {
        return backDispatcher;
    }

    @Override
    public void onBackPressed() {
        backDispatcher.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        launchers.get(requestCode).callback.a(new a_2(resultCode, data));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        launchers.get(requestCode).callback.a(grantResults.length > 0 && grantResults[0] == 0);
    }
}
