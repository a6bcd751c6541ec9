/*
 * Routes several MainActivity callbacks through one class by mode: an activity result for the
 * WebView file chooser (mode 4), a permission result for a pending WebView permission request
 * (other modes), bottom bar selection, and the splash screen's keep-on-screen check. Each result
 * goes to the callback or request the activity stored, and that field is then cleared so it is
 * answered only once.
 */
package app.cabinets.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.splashscreen.SplashScreen;

import com.google.android.material.navigation.NavigationBarView;

import ru.lanvovo.cabinets.MainActivity;
import ru.lanvovo.cabinets.R;

public final class WebViewResultHandler implements NavigationBarView.OnItemSelectedListener, ActivityResultCallback, SplashScreen.KeepOnScreenCondition {
   public final int mode;
   public final MainActivity activity;

   public WebViewResultHandler(MainActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public void onActivityResult(Object result) {
      MainActivity activity = this.activity;
      PermissionRequest request;
      switch(this.mode) {
      case 4:
         ActivityResult activityResult = (ActivityResult)result;
         if (activity.fileChooserCallback == null) {
            return;
         }

         Intent data = activityResult.getData();
         Uri[] uris;
         // A result other than RESULT_OK, or one with no data, is passed on as null.
         if (activityResult.getResultCode() == Activity.RESULT_OK && data != null) {
            // A multi-selection arrives as ClipData, which takes precedence over the single data
            // URI; three picked files give a three-element array.
            if (data.getClipData() != null) {
               int count = data.getClipData().getItemCount();
               uris = new Uri[count];

               for(int i = 0; i < count; ++i) {
                  uris[i] = data.getClipData().getItemAt(i).getUri();
               }
            } else if (data.getData() != null) {
               uris = new Uri[]{data.getData()};
            } else {
               uris = null;
            }
         } else {
            uris = null;
         }

         activity.fileChooserCallback.onReceiveValue(uris);
         // Cleared after use, so a later result with no callback pending returns early.
         activity.fileChooserCallback = null;
         break;
      default:
         boolean granted = (Boolean)result;
         request = activity.pendingPermissionRequest;
         // The pending request is cleared before the null check, so it can be answered only once.
         activity.pendingPermissionRequest = null;
         if (request == null) {
            return;
         }

         if (granted) {
            // A grant covers every resource the page asked for.
            request.grant(request.getResources());
         } else {
            request.deny();
            Toast.makeText(activity, R.string.permission_denied, Toast.LENGTH_LONG).show();
         }
      }

   }

   // Mode 1, the bottom bar: item ids are the tab index plus 1000. PageChangeListener does the rest.
   @Override
   public boolean onNavigationItemSelected(MenuItem item) {
      this.activity.binding.pager.setCurrentItem(item.getItemId() - 1000, false);
      return true;
   }

   /**
    * Keeps the splash screen up until MainActivityTask mode 0 sets ready.
    */
   @Override
   public boolean shouldKeepOnScreen() {
      return !this.activity.ready;
   }
}
