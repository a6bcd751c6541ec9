/*
 * Polls DownloadManager every 400 ms on the main handler to update the progress dialog and detect
 * when one download ends. Each run queries the download by id and switches the bar from
 * indeterminate to a percentage once the total size is known. The poller reposts itself until the
 * download reports success or failure. On success the dialog closes and checksum work moves to the
 * background executor; on failure the dialog closes and an error toast is shown.
 */
package app.cabinets.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.database.Cursor;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.io.File;

import ru.lanvovo.cabinets.R;

public final class DownloadPoller implements Runnable {
    /**
     * One-element array created by downloadUpdate; once element 0 is true, any run that is still
     * queued returns without querying or rescheduling.
     */
    public final boolean[] finished;
    public final long downloadId;
    public final DownloadManager dm;
    public final LinearProgressIndicator progressBar;
    public final AlertDialog dialog;
    public final String expectedSha256;
    public final File apkFile;
    public final Activity activity;
    public final boolean install;

    public DownloadPoller(boolean[] finished, long downloadId, DownloadManager dm, LinearProgressIndicator progressBar, AlertDialog dialog, String expectedSha256, File apkFile, Activity act, boolean autoInstall) {
        this.finished = finished;
        this.downloadId = downloadId;
        this.dm = dm;
        this.progressBar = progressBar;
        this.dialog = dialog;
        this.expectedSha256 = expectedSha256;
        this.apkFile = apkFile;
        this.activity = act;
        this.install = autoInstall;
    }

    @Override
    public final void run() {
        if (this.finished[0]) return;
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(this.downloadId);
        try (Cursor cursor = this.dm.query(query)) {
            if (cursor != null && cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                long downloaded = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
                long total = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
                if (total > 0) {
                    this.progressBar.setIndeterminate(false);
                    // The percentage is computed in long before the cast, so large sizes do not
                    // overflow; for example, 3,500,000 of 7,000,000 bytes gives 50.
                    this.progressBar.setProgressCompat((int)(downloaded * 100L / total), true);
                }
                // Загрузка завершена успешно
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    this.finished[0] = true;
                    this.dialog.dismiss();
                    UpdateManager.executor.execute(new ChecksumVerifier(this.expectedSha256, this.apkFile, this.activity, this.install));
                    return;
                }
                // Загрузка не удалась
                if (status == DownloadManager.STATUS_FAILED) {
                    this.finished[0] = true;
                    this.dialog.dismiss();
                    UpdateManager.showToast(this.activity, this.activity.getString(R.string.toast_update_failed));
                    return;
                }
            }
        } catch (Exception ignored) {
        }
        UpdateManager.mainHandler.postDelayed(this, 400L);
    }
}
