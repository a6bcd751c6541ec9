package app.cabinets.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import androidx.activity.result.a_2;
import androidx.activity.result.b_2;

import com.google.android.material.navigation.NavigationBarView;

import ru.lanvovo.cabinets.MainActivity;
import startup.ReadyCondition;
import ru.lanvovo.cabinets.R;

public final class WebViewResultHandler implements NavigationBarView.OnItemSelectedListener, b_2, ReadyCondition {
   public final int mode;
   public final MainActivity activity;

   public WebViewResultHandler(MainActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public void a(Object result) {
      MainActivity activity = this.activity;
      PermissionRequest request;
      switch(this.mode) {
      case 4:
         a_2 activityResult = (a_2)result;
         if (activity.fileChooserCallback == null) {
            return;
         }

         Intent data = activityResult.e;
         Uri[] uris;
         if (activityResult.d == Activity.RESULT_OK && data != null) {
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
         activity.fileChooserCallback = null;
         break;
      default:
         boolean granted = (Boolean)result;
         request = activity.pendingPermissionRequest;
         activity.pendingPermissionRequest = null;
         if (request == null) {
            return;
         }

         if (granted) {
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
      this.activity.binding.pager.b(item.getItemId() - 1000, false);
      return true;
   }

   @Override
   public boolean shouldKeepWaiting() {
      return !this.activity.ready;
   }
}
