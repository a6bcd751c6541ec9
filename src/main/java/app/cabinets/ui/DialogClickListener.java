/*
 * Handles a dialog's button press in one of two ways chosen by mode. Mode 0 clears cached data: it
 * deletes matching files in the cache directory, blanks every page's placeholder image, wipes each
 * page's WebView cache and then shows a toast. Any other mode asks the activity to recheck for
 * updates. The pressed button itself is ignored.
 */
package app.cabinets.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import ui.views.PageViews;
import ru.lanvovo.cabinets.MainActivity;
import ru.lanvovo.cabinets.R;

public final class DialogClickListener implements android.content.DialogInterface.OnClickListener {
   public final int mode;
   public final MainActivity activity;

   public DialogClickListener(MainActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      MainActivity activity = this.activity;
      switch(this.mode) {
      case 0:
         // Only files accepted by SnapshotFilter(1) are removed; listFiles returns null when the
         // directory can't be listed, so that case deletes nothing.
         File[] files = activity.getCacheDir().listFiles(new SnapshotFilter(1));
         if (files != null) {
            int count = files.length;

            for(which = 0; which < count; ++which) {
               files[which].delete();
            }
         }

         MultiAdapter adapter = activity.pagerAdapter;
         if (adapter != null) {
            for (CabinetPage page : (CabinetPage[])adapter.items) {
               // Empty slots in the adapter's array are skipped.
               if (page != null) {
                  PageViews views = page.binding;
                  views.placeholder.setImageDrawable(null);
                  views.placeholder.setVisibility(View.GONE);
                  page.webView.clearCache(true);
               }
            }
         }

         Toast.makeText(activity, R.string.cache_cleared, Toast.LENGTH_SHORT).show();
         break;
      default:
         activity.forceCheckUpdates();
      }

   }
}
