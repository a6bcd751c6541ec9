/*
 * Fields are plain View references with no setup here, so each stays null until assigned.
 */
package app.support;

import android.view.View;

/**
 * Views of the login screen that LoginActivity keeps after binding.
 */
public final class LoginViews {
    public View button;
    public View inputLayout;
    public View input;
    public View progress;
}
