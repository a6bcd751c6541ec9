/*
 * Entry points for in-app updates: reading the chosen channel, starting an update check on the
 * shared executor, downloading an APK and parsing the release JSON. downloadUpdate shows a
 * non-cancelable progress dialog, enqueues the file with DownloadManager into an "updates" folder
 * under the app's external files directory, and hands off to DownloadPoller. The chain then runs
 * DownloadPoller to ChecksumVerifier to ApkInstallTask. Those classes share executor and
 * mainHandler, so hashing runs in the background and the UI steps run on the main thread.
 * showToast posts its message to the main handler.
 */
package app.cabinets.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import app.background.TaskRunnable;
import app.updates.UpdateInfo;
import ru.lanvovo.cabinets.MainActivity;
import ru.lanvovo.cabinets.R;

public abstract class UpdateManager {

    // ============================================================
    // 1. Константы и переменные
    // ============================================================
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Main-looper handler used by the poller, the checksum step and showToast to get back onto the
     * UI thread; the executor runs update checks and hashing one at a time.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ============================================================
    // 2. Методы запросов (канал обновлений, проверка, скачивание)
    // ============================================================
    public static String getUpdateChannel(Context context) {
        // The default is "stable" when nothing is stored; checkForUpdates treats any value other
        // than "beta" as not beta.
        return context.getSharedPreferences("cabinets", Context.MODE_PRIVATE).getString("update_channel", "stable");
    }

    public static void checkForUpdates(MainActivity host, WebViewResultHandler token) {
        Context appContext = host.getApplicationContext();
        // The channel is read once here and passed on as a boolean, so a change of channel applies
        // from the next check.
        boolean beta = "beta".equals(getUpdateChannel(appContext));
        LoginOrUpdateTask task = new LoginOrUpdateTask(beta, appContext, token);
        executor.execute(task);
    }

    // Скачивание APK через DownloadManager с диалогом прогресса
    public static void downloadUpdate(Activity activity, String url, String title, String fileName, String sha256, boolean install) {
        File dir = new File(activity.getExternalFilesDir(null), "updates");
        // If the updates folder is missing and cannot be created, the download is abandoned with a
        // failure toast.
        if (!dir.exists() && !dir.mkdirs()) {
            showToast(activity, activity.getString(R.string.toast_update_failed));
            return;
        }
        File apkFile = new File(dir, fileName);
        // A leftover file of the same name is deleted first, because later steps hash and install
        // whatever sits at apkFile's path.
        if (apkFile.exists()) apkFile.delete();

        LinearProgressIndicator progressBar = new LinearProgressIndicator(activity, null);
        progressBar.setMax(100);
        progressBar.setIndeterminate(true);
        // 24 dp converted to pixels at the sides and half of that above and below; at density 2.0
        // that is 48 px and 24 px.
        int padding = (int) (activity.getResources().getDisplayMetrics().density * 24.0F);
        int halfPadding = padding / 2;
        progressBar.setPadding(padding, halfPadding, padding, halfPadding);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        // The builder's alert params are set directly: the title, the bar as the custom view, and
        // cancelable off, so the dialog stays open until the poller or an error path dismisses it.
        AlertController.AlertParams params = builder.P;
        params.mTitle = params.mContext.getText(R.string.update_downloading);
        params.mView = progressBar;
        params.mCancelable = false;
        AlertDialog dialog = builder.create();
        dialog.show();

        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Without the download service, the dialog that was just shown is closed again before
        // returning.
        if (dm == null) {
            dialog.dismiss();
            showToast(activity, activity.getString(R.string.toast_update_failed));
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(activity.getString(R.string.update_downloading));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // The destination must resolve to apkFile's path (same external files directory, "updates"
        // subfolder and name), because the checksum and install steps read apkFile.
        request.setDestinationInExternalFilesDir(activity, null, "updates/" + apkFile.getName());
        request.setAllowedOverMetered(true);
        long downloadId;
        try {
            // A failed enqueue closes the dialog and reports failure instead of starting the
            // poller.
            downloadId = dm.enqueue(request);
        } catch (Exception e) {
            dialog.dismiss();
            showToast(activity, activity.getString(R.string.toast_update_failed));
            return;
        }
        // The one-element array lets the poller record that it is done; the first poll runs 400 ms
        // from now on the main thread.
        boolean[] finished = {false};
        DownloadPoller poller = new DownloadPoller(finished, downloadId, dm, progressBar, dialog, sha256, apkFile, activity, install);
        mainHandler.postDelayed(poller, 400L);
    }

    /**
     * Same behaviour as TabConfigs.fetchText: 6-second timeouts, a no-cache header, only HTTP 200
     * accepted, and lines joined without line breaks.
     */
    public static String fetchText(String urlStr) throws IOException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urlStr).openConnection();
            connection.setConnectTimeout(6000);
            connection.setReadTimeout(6000);
            connection.setRequestProperty("Cache-Control", "no-cache");

            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) throw new IllegalStateException("HTTP " + responseCode);
            StringBuilder sb = new StringBuilder();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                String line;
                while ((line = br.readLine()) != null) sb.append(line);
            }
            return sb.toString();
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    // ============================================================
    // 3. Парсинг и принятие решений
    // ============================================================
    // Блок "previous" (откат), если в нём указан apk
    public static UpdateInfo parsePrevious(JSONObject root) {
        // A missing "previous" object, or one without an apk value, gives null; a missing
        // versionCode defaults to 0, and a missing versionName or sha256 to an empty string.
        JSONObject prev = root.optJSONObject("previous");
        if (prev == null) return null;
        String apk = prev.optString("apk", "");
        if (apk.isEmpty()) return null;
        return new UpdateInfo(
                prev.optInt("versionCode", 0),
                prev.optString("versionName", ""),
                apk,
                prev.optString("sha256", "")
        );
    }

    public static UpdateRelease parseUpdate(Context context, JSONObject root) throws JSONException {
        // getInt and getString throw JSONException when versionCode or apk is missing, so a
        // malformed release fails the whole parse.
        int remote = root.getInt("versionCode");
        int current = 0;
        try {
            // If the package lookup fails, current stays 0, so any positive remote versionCode
            // counts as newer.
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {}
        // Returns null when nothing is newer; for example, remote 42 against an installed 42 or 43
        // gives null.
        if (remote <= current) return null;
        
        String apk = root.getString("apk");
        // Without a versionName, the version code serves as the name, so 42 becomes "42".
        String versionName = root.optString("versionName", String.valueOf(remote));
        String notes = root.optString("notes", "");
        String sha256 = root.optString("sha256", "");
        
        parsePrevious(root);
        return new UpdateRelease(remote, versionName, apk, notes, sha256);
    }

    // ============================================================
    // 4. Операции с интерфейсом
    // ============================================================
    public static void showToast(Activity activity, String message) {
        // The message is handed to TaskRunnable through the main handler, so this method may be
        // called from the executor or any other thread.
        mainHandler.post(new TaskRunnable(activity, 18, message));
    }
}
