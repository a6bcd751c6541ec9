/*
 * Restores the login form after a failed attempt: it hides the progress indicator, re-enables the
 * button and, unless silent, shows a long failure toast. It touches views, so it is posted to the
 * UI thread.
 */
package app.cabinets.ui;

import android.view.View;
import android.widget.Toast;

import ru.lanvovo.cabinets.LoginActivity;
import ru.lanvovo.cabinets.R;

public final class LoginResetTask implements Runnable {
   public final boolean silent;
   public final LoginActivity activity;

   public LoginResetTask(LoginActivity activity, boolean silent) {
      this.activity = activity;
      this.silent = silent;
   }

   @Override
   public final void run() {
      LoginActivity activity = this.activity;
      activity.views.progress.setVisibility(View.GONE);
      activity.views.button.setEnabled(true);
      if (!this.silent) {
         Toast.makeText(activity, R.string.login_failed, Toast.LENGTH_LONG).show();
      }
   }
}
