/*
 * Reacts to DownloadManager's completion broadcast. It looks up the finished download by its id
 * and shows a long snackbar on MainActivity's root only when the status is successful. The
 * snackbar's open action receives this receiver, the manager and the id. Failed or missing
 * downloads show nothing.
 */
package app.system;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.google.android.material.snackbar.Snackbar;

import app.cabinets.ui.OpenDownloadListener;
import ru.lanvovo.cabinets.MainActivity;
import ru.lanvovo.cabinets.R;

/** Конец загрузки DownloadManager: для успешной — снекбар «Файл скачан» с действием «Открыть». */
public final class DownloadReceiver extends BroadcastReceiver {
    public final MainActivity activity;

    public DownloadReceiver(int kind, MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action reach this receiver but are ignored.
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) return;
        // -1L is the fallback when the broadcast carries no id extra.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // try-with-resources closes the cursor on both the early return and the fall-through,
        // before the snackbar is built.
        try (Cursor c = dm.query(new DownloadManager.Query().setFilterById(id))) {
            // A null cursor, no matching row, or any status other than STATUS_SUCCESSFUL ends here
            // without a message.
            if (c == null || !c.moveToFirst()
                    || c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL) {
                return;
            }
        }
        Snackbar.make(activity.binding.root, activity.getString(R.string.download_done), Snackbar.LENGTH_LONG)
                .setAction(activity.getString(R.string.action_open), new OpenDownloadListener(this, dm, id))
                .show();
    }
}
