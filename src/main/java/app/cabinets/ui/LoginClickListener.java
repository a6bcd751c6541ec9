/*
 * Handles the login screen's clicks. Kind 2 finishes the target activity. Any other kind validates
 * the trimmed login, shows progress, disables the button and starts LoginOrUpdateTask on a new
 * thread, so the button cannot start a second sign-in while one runs.
 */
package app.cabinets.ui;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import app.support.LoginViews;
import ru.lanvovo.cabinets.LoginActivity;
import ru.lanvovo.cabinets.R;

/**
 * Kind 2 closes the screen (toolbar back); any other kind submits the login form.
 */
public final class LoginClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public LoginClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        if (kind == 2) {
            ((Activity) target).finish();
            return;
        }
        LoginActivity activity = (LoginActivity) target;
        LoginViews views = activity.views;
        // Trimmed, so "  me  " sends "me", and input of only spaces counts as empty.
        String login = ((EditText) views.input).getText().toString().trim();
        // An empty login is not sent; the input layout shows why.
        if (login.isEmpty()) {
            ((TextInputLayout) views.inputLayout).setError(activity.getString(R.string.login_empty));
            return;
        }
        ((TextInputLayout) views.inputLayout).setError(null);
        views.progress.setVisibility(View.VISIBLE);
        // Disabled until LoginResetTask enables it again after a failure.
        views.button.setEnabled(false);
        // Runs on a new thread because clicks arrive on the main thread.
        new Thread(new LoginOrUpdateTask(activity, login, false)).start();
    }
}
