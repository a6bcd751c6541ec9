/*
 * Routes WebView chrome events for one cabinet tab to the activity's shared progress bar and
 * toolbar, and opens a system file picker for uploads. Progress and title are always stored on the
 * tab's CabinetPage. Only the tab whose index equals activity.currentTab changes the shared UI, so
 * background tabs keep their state without disturbing the visible one. A file-chooser request
 * leaves its callback in activity.fileChooserCallback after the picker is launched.
 */
package app.cabinets.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.background.TaskRunnable;
import ru.lanvovo.cabinets.MainActivity;
import ru.lanvovo.cabinets.R;

public final class CabinetChromeClient extends WebChromeClient {
    public final MainActivity activity;
    public final CabinetPage page;

    public CabinetChromeClient(MainActivity activity, CabinetPage host) {
        this.activity = activity;
        this.page = host;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // The request is wrapped in a TaskRunnable with code 16 and handed to runOnUiThread, so
        // that task runs on the UI thread.
        activity.runOnUiThread(new TaskRunnable(this, 16, request));
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        CabinetPage host = page;
        host.progress = newProgress;
        if (host.index != this.activity.currentTab) return;
        // At 100 or more the bar becomes INVISIBLE, not GONE, so it keeps its layout space; for
        // example, 42 shows the bar and animates it to 42.
        if (newProgress >= 100) {
            activity.binding.progressBar.setVisibility(View.INVISIBLE);
        } else {
            activity.binding.progressBar.setVisibility(View.VISIBLE);
            activity.binding.progressBar.setProgressCompat(newProgress, true);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        CabinetPage host = page;
        host.title = title;
        if (host.index == this.activity.currentTab) {
            activity.binding.toolbar.setSubtitle(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, android.webkit.ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        ValueCallback<Uri[]> previousCallback = activity.fileChooserCallback;
        // A callback still pending from an earlier picker gets a null answer before it is
        // replaced, so WebView is not left waiting on it.
        if (previousCallback != null) previousCallback.onReceiveValue(null);
        activity.fileChooserCallback = filePathCallback;

        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            // Any MIME type and multiple selection are always requested, whatever
            // fileChooserParams asks for.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            Intent chooserIntent = Intent.createChooser(intent, activity.getString(R.string.file_chooser_title));
            activity.fileChooserLauncher.launch(chooserIntent);
            return true;
        } catch (Exception e) {
            activity.fileChooserCallback = null;
            return false;
        }
    }
}
