package app.cabinets.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.PixelCopy;

import app.background.BackgroundTask;
import ru.lanvovo.cabinets.MainActivity;

/** Окончание PixelCopy снимка вкладки: сохранить снимок в фоне или освободить битмап. */
public final class SnapshotCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final MainActivity activity;
    public final CabinetPage page;
    public final Bitmap bmp;

    public SnapshotCopyListener(MainActivity activity, CabinetPage page, Bitmap bmp) {
        this.activity = activity;
        this.page = page;
        this.bmp = bmp;
    }

    @Override
    public void onPixelCopyFinished(int result) {
        MainActivity act = activity;
        CabinetPage page = this.page;
        Bitmap bmp = this.bmp;
        // On success the bitmap is handed to the background task. In every other case it is
        // recycled here, because no one else holds it.
        if (result == PixelCopy.SUCCESS && !act.isFinishing()) {
            // The tab id at page.index is the key for the snapshot file.
            String fileName = act.tabs.get(page.index).id;
            String pageUrl = page.webView.getUrl();
            if (bmp == null) return;
            Context ctx = act.getApplicationContext();
            // Snapshot tasks go through one shared executor, so they run one at a time in order.
            SnapshotUtils.executor.execute(new BackgroundTask(bmp, ctx, fileName, pageUrl, 3));
        } else {
            bmp.recycle(); /* ошибка PixelCopy или активити закрывается — освобождаем битмап */
        }
    }
}
