/*
 * Click handler that opens one finished DownloadManager download, found by its enqueue id, through
 * a VIEW intent. The intent grants the receiving app read access to the content URI.
 */
package app.cabinets.ui;

import android.app.DownloadManager;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.system.DownloadReceiver;
import ru.lanvovo.cabinets.MainActivity;

/** Клик «Открыть» для скачанного файла: открывает его системой. */
public final class OpenDownloadListener implements View.OnClickListener {
    public final DownloadReceiver holder;
    public final DownloadManager reader;
    public final long enqueuedId;

    public OpenDownloadListener(DownloadReceiver holder, DownloadManager reader, long enqueuedId) {
        this.holder = holder;
        this.reader = reader;
        this.enqueuedId = enqueuedId;
    }

    @Override
    public void onClick(View v) {
        DownloadManager dl = reader;
        long id = enqueuedId;
        MainActivity act = holder.activity;
        try {
            // Any exception from resolving the URI or starting the activity, for example when no
            // app can handle it, ends in a short toast instead of a crash.
            android.net.Uri uri = dl.getUriForDownloadedFile(id);
            act.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "*/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            Toast.makeText(act, "Не удалось открыть файл", Toast.LENGTH_SHORT).show();
        }
    }
}
