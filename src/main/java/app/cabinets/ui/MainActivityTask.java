/*
 * Runs one of several MainActivity UI jobs selected by mode: marking the activity ready, handling
 * the launch intent as a deep link, rebuilding the tab pager from saved tab configs, requesting
 * unlock, clearing the lock state, or refreshing widgets. Mode 2 is the involved one: it compares
 * freshly loaded tabs with the current ones by id and, only if they differ, destroys every page's
 * WebView and rebuilds the adapter, menu and selection.
 */
package app.cabinets.ui;

import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ru.lanvovo.cabinets.HermesWidget;
import ru.lanvovo.cabinets.MainActivity;

public final class MainActivityTask implements Runnable {
   public final int mode;
   public final MainActivity activity;

   public MainActivityTask(MainActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void run() {
      int index;
      MainActivity activity = this.activity;
      switch (this.mode) {
      case 0:
         // Once ready is true, WebViewResultHandler.shouldKeepOnScreen returns false and the
         // splash screen can go.
         activity.ready = true;
         return;
      case 1:
         activity.handleDeepLink(activity.getIntent());
         return;
      case 2:
         ArrayList<CabinetItem> loaded = TabConfigs.loadTabs(activity);
         List<CabinetItem> current = activity.tabs;
         // With no current tab list there is nothing to rebuild yet.
         if (current == null) {
            return;
         }

         // Nothing to rebuild when the tab list is unchanged.
         if (current.size() == loaded.size()) {
            index = 0;

            // Equal size with every id matching in order returns early; a different size or the
            // first mismatched id falls through to the rebuild.
            while(true) {
               if (index >= current.size()) {
                  return;
               }

               if (!current.get(index).id.equals(loaded.get(index).id)) {
                  break;
               }

               ++index;
            }
         }

         index = activity.currentTab;
         // The pager is detached first so it no longer holds pages whose WebViews are destroyed
         // below.
         activity.binding.pager.setAdapter(null);
         MultiAdapter adapter = activity.pagerAdapter;
         if (adapter != null) {
            CabinetPage[] pages = (CabinetPage[])adapter.items;
            int count = pages.length;

            int i;
            CabinetPage page;
            for(i = 0; i < count; ++i) {
               page = pages[i];
               if (page != null) {
                  // Errors from one page are ignored so the remaining WebViews are still
                  // destroyed.
                  try {
                     page.webView.stopLoading();
                     page.webView.destroy();
                  } catch (Exception e) {
                  }
               }
            }

            for(i = 0; i < pages.length; ++i) {
               pages[i] = null;
            }
         }

         activity.tabs = loaded;
         // Keeps the previous tab index inside the new list: currentTab 5 with 3 tabs becomes 2;
         // an empty list gives min(5, -1) = -1, raised to 0.
         activity.currentTab = Math.max(0, Math.min(index, activity.tabs.size() - 1));
         activity.pagerAdapter = new MultiAdapter(activity);
         activity.binding.pager.setAdapter(activity.pagerAdapter);
         activity.currentTab = Math.max(0, Math.min(activity.currentTab, activity.tabs.size() - 1));
         activity.binding.pager.setCurrentItem(activity.currentTab, false);
         activity.setupTabMenu();
         activity.selectTab(activity.currentTab);
         return;
      case 3:
         activity.requestUnlock();
         return;
      case 4:
         activity.locked = false;
         activity.unlockedOnce = true;
         // pausedAt restarts from now, on the elapsed-realtime clock, which does not jump when the
         // wall clock changes.
         activity.pausedAt = SystemClock.elapsedRealtime();
         activity.binding.lockOverlay.setVisibility(View.GONE);
         return;
      default:
         HermesWidget.updateWidgets(activity);
         return;
      }
   }
}
