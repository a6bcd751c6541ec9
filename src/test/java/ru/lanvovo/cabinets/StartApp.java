/*
 * Launches one activity under Robolectric as on an installed, networked device and records what it
 * shows. A StandInServer serves the example folder, the proxy properties route plain http traffic
 * to it and api_url points at it; system properties choose the activity, its extras, extra
 * preferences and an optional login. Fake main-looper time then runs while real threads fetch, and
 * capture and dump turn the window and any showing dialog into PNGs and an indented view tree.
 */
package ru.lanvovo.cabinets;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.api.ApiClient;
import standin.StandInServer;

// Launcher, not a test (outside surefire's patterns): runs -Dstart.activity against the stand-in server on
// example/ (see README) and writes window.png, dialog.png and views.txt to target/start/.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(new File("example"), 0);
        try {
            // Standard java.net proxy properties: plain http URL connections to any host go to the
            // server, while https ones are not affected.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + server.port());
            Application app = RuntimeEnvironment.getApplication();
            // As installed: the manifest's permissions are granted.
            Shadows.shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            // As on a device with internet: the active network has the internet capability.
            ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            Shadows.shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
            // The editor stays open so the loop below can add to it; nothing is stored until the
            // single commit after the loop.
            SharedPreferences.Editor prefs = app.getSharedPreferences("cabinets", 0).edit().putString("api_url", "http://127.0.0.1:" + server.port());
            String name = System.getProperty("start.activity", "MainActivity");
            // A bare name gets the app package, so the default MainActivity becomes
            // ru.lanvovo.cabinets.MainActivity; a name with a dot is used unchanged.
            Class<Activity> type = (Class<Activity>) Class.forName(name.contains(".") ? name : "ru.lanvovo.cabinets." + name);
            Intent intent = new Intent(app, type);
            for (String key : System.getProperties().stringPropertyNames()) {
                String value = System.getProperty(key);
                // "start.extra." is 12 characters and "start.pref." 11, so -Dstart.pref.foo=true
                // stores boolean foo, while "True" or "1" stay strings because the match is exact
                // and case sensitive; extras are always strings.
                if (key.startsWith("start.extra.")) intent.putExtra(key.substring(12), value);
                if (key.startsWith("start.pref.") && value.matches("true|false")) prefs.putBoolean(key.substring(11), value.equals("true"));
                else if (key.startsWith("start.pref.")) prefs.putString(key.substring(11), value);
            }
            // commit writes synchronously, so the login call and the activity's onCreate both see
            // the seeded values.
            prefs.commit();
            if (System.getProperty("start.login") != null) ApiClient.login(app, System.getProperty("start.login"));
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Real threads fetch; the main looper runs in fake time meanwhile.
            for (int i = 0; i < 4 * Integer.parseInt(System.getProperty("start.seconds", "10")); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            }

            File out = new File("target/start");
            out.mkdirs();
            StringBuilder text = new StringBuilder(name + (activity.isFinishing() ? " (finishing)\n" : "\n"));
            capture(activity.getWindow().getDecorView(), new File(out, "window.png"), text);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the most recently created dialog is considered, and only while it is still
            // showing.
            if (dialog != null && dialog.isShowing()) capture(dialog.getWindow().getDecorView(), new File(out, "dialog.png"), text);
            Files.writeString(new File(out, "views.txt").toPath(), text);
            System.out.print(text);
        } finally {
            server.http.stop(0);
        }
    }

    static void capture(View view, File file, StringBuilder text) throws Exception {
        text.append(file.getName()).append('\n');
        dump(view, "  ", text);
        // Width and height come from the last layout; a view never laid out has 0, and
        // createBitmap then throws IllegalArgumentException. Real pixels rely on the class's
        // NATIVE graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void dump(View view, String indent, StringBuilder out) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(view.getClass().getSimpleName());
        // Resource ids carry the package in the top byte, so ids above 0xffffff have an entry
        // name, while NO_ID (-1) and ids from View.generateViewId, which stay at or below
        // 0x00ffffff, are left out.
        if (view.getId() > 0xffffff) out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        if (view instanceof TextView) out.append(" \"").append(((TextView) view).getText()).append('"');
        out.append('\n');
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            dump(((ViewGroup) view).getChildAt(i), indent + "  ", out);
        }
    }
}
