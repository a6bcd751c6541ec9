/*
 * Runnable doing one of two blocking jobs, chosen by which constructor built it. Mode 0 logs in
 * with the given string and hands the outcome back to the LoginActivity's UI thread. Mode 1
 * fetches an update manifest from an ordered list of sources, caches the raw text in shared
 * preferences, parses it, and posts the result or the last error to UpdateManager's main handler
 * for the given WebViewResultHandler.
 */
package app.cabinets.ui;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import actions.ActivityAction;
import app.api.ApiClient;
import app.background.DispatchRunnable;
import ru.lanvovo.cabinets.LoginActivity;

public final class LoginOrUpdateTask implements Runnable {
   public final int mode;
   public final Object payload;
   public final boolean beta;
   public final Context context;

   public LoginOrUpdateTask(LoginActivity context, String payload, boolean beta) {
      this.mode = 0;
      this.context = context;
      this.payload = payload;
      this.beta = beta;
   }

   public LoginOrUpdateTask(boolean beta, Context context, WebViewResultHandler payload) {
      this.mode = 1;
      this.beta = beta;
      this.context = context;
      this.payload = payload;
   }

   @Override
   public final void run() {
      Object payload = this.payload;
      boolean beta = this.beta;
      Context context = this.context;
      switch(this.mode) {
      case 0:
         String value = (String)payload;
         LoginActivity activity = (LoginActivity)context;

         try {
            Context appContext = activity.getApplicationContext();
            ApiClient.login(appContext, value);
            activity.runOnUiThread(new ActivityAction(12, activity));
         } catch (Exception e) {
            // On any exception the form is reset; the beta flag is passed as LoginResetTask's
            // silent flag, so a true value suppresses the failure toast.
            activity.runOnUiThread(new LoginResetTask(activity, beta));
         }
         break;
      default:
         String[] urls;
         // The beta flag picks the beta manifest; each list holds a primary source and a fallback
         // that is tried only if the first fails.
         if (beta) {
            urls = new String[]{"https://dist.vendor.example/update-beta.json", "http://203.0.113.10:8099/update-beta.json"};
         } else {
            urls = new String[]{"https://dist.vendor.example/update.json", "http://203.0.113.10:8099/update.json"};
         }

         int length = urls.length;
         Object update = null;
         String error = null;
         int index = 0;

         // Try each manifest source in turn until one is fetched and parsed.
         while(index < length) {
            String url = urls[index];

            try {
               String text = UpdateManager.fetchText(url);
               JSONObject manifest = new JSONObject(text);
               // The raw text is saved before it is parsed into an update, so a manifest that is
               // valid JSON but fails parseUpdate is still stored, and the loop moves on to the
               // next source.
               context.getSharedPreferences("cabinets", Context.MODE_PRIVATE).edit().putString("update_manifest", text).apply();
               update = UpdateManager.parseUpdate(context, manifest);
               error = null;
               break;
            } catch (Exception e) {
               // Only the latest failure's text is kept, falling back to the exception's class
               // name when it has no message; a bare NullPointerException gives
               // "NullPointerException".
               if (e.getMessage() != null) {
                  error = e.getMessage();
               } else {
                  error = e.getClass().getSimpleName();
               }

               Log.w("UpdateManager", "check failed for " + url, e);
            }

            ++index;
         }

         WebViewResultHandler handler = (WebViewResultHandler)payload;
         // Always posts, even when every source failed: update is then null and error holds the
         // last source's failure; after a success, error is null.
         UpdateManager.mainHandler.post(new DispatchRunnable(handler, update, error, 2));
      }
   }
}
