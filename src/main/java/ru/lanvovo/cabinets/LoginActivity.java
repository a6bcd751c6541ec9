/*
 * Login screen: binds the button, input field layout, hint, input and progress indicator, and
 * hooks the button to a LoginClickListener. When a login is already stored, it starts signing in
 * with it right away. That automatic attempt shows the progress indicator, disables the button and
 * runs a LoginOrUpdateTask on a new thread, passing true as the third argument. The views field
 * holds the bound widgets for the helpers, which receive this activity.
 */
package ru.lanvovo.cabinets;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.util.Session;

import app.support.LoginViews;

import app.cabinets.ui.LoginClickListener;
import app.cabinets.ui.LoginOrUpdateTask;

public class LoginActivity extends AppCompatActivity {

    public LoginViews views;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_login, null, false);
        // Bind the layout's views; the first one that is missing is reported below
        int missingId = R.id.login_button;
        MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(view, R.id.login_button);
        if (button != null) {
            missingId = R.id.login_field;
            TextInputLayout inputLayout = (TextInputLayout) ViewBindings.findChildViewById(view, R.id.login_field);
            if (inputLayout != null) {
                missingId = R.id.login_hint;
                // The hint must be present in the layout but is not kept, since nothing here uses
                // it.
                if ((TextView) ViewBindings.findChildViewById(view, R.id.login_hint) != null) {
                    missingId = R.id.login_input;
                    TextInputEditText input = (TextInputEditText) ViewBindings.findChildViewById(view, R.id.login_input);
                    if (input != null) {
                        missingId = R.id.login_progress;
                        CircularProgressIndicator progress = (CircularProgressIndicator) ViewBindings.findChildViewById(view, R.id.login_progress);
                        if (progress != null) {
                            LinearLayout root = (LinearLayout) view;
                            LoginViews loginViews = new LoginViews();
                            loginViews.button = button;
                            loginViews.inputLayout = inputLayout;
                            loginViews.input = input;
                            loginViews.progress = progress;
                            views = loginViews;
                            setContentView(root);
                            views.button.setOnClickListener(new LoginClickListener(3, this));
                            String storedLogin = Session.getLogin(this);
                            // An empty stored login skips the automatic attempt, leaving the user
                            // to sign in with the button.
                            if (!storedLogin.isEmpty()) {
                                views.progress.setVisibility(View.VISIBLE);
                                // Disabling the button stops a second attempt from being started
                                // while the background one runs.
                                views.button.setEnabled(false);
                                LoginOrUpdateTask loginTask = new LoginOrUpdateTask(this, storedLogin, true);
                                new Thread(loginTask).start();
                            }
                            return;
                        }
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }
}
