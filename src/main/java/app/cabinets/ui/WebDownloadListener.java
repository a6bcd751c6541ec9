/*
 * Turns WebView download requests into system DownloadManager jobs saved in the public Downloads
 * folder. It copies the page's cookies and user agent onto the request so the server sees the same
 * session as the WebView.
 */
package app.cabinets.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import ru.lanvovo.cabinets.MainActivity;

/** Скачивание из WebView → системный DownloadManager + тост. */
public final class WebDownloadListener implements DownloadListener {
    public final MainActivity activity;

    public WebDownloadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Context context = activity;
        try {
            // guessFileName builds the name from Content-Disposition, the URL and the MIME type.
            String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            String cookie = CookieManager.getInstance().getCookie(url);
            // The cookies come from the WebView's CookieManager. Without this header, a download
            // behind a login would be fetched with no session.
            if (cookie != null) request.addRequestHeader("Cookie", cookie);
            request.addRequestHeader("User-Agent", userAgent);
            if (mimetype != null) request.setMimeType(mimetype);
            request.setTitle(filename);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file goes to the shared Downloads directory under the guessed name, and the
            // request title uses the same name.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // If the service is unavailable, nothing is queued and no toast is shown.
            if (dm != null) {
                dm.enqueue(request);
                Toast.makeText(context, "Скачиваю: " + filename, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // A URL that DownloadManager.Request rejects, such as a non-HTTP scheme, or any other
            // failure ends in a long toast carrying the exception message.
            Toast.makeText(context, "Скачать не вышло: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
