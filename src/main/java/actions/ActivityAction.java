/*
 * Runnable that leaves the activity held in target for the chat list: run starts ChatsActivity,
 * then finishes that activity so back does not return to it. target must be an Activity, or the
 * cast in run throws ClassCastException.
 */
package actions;

import android.app.Activity;
import android.content.Intent;

import ru.lanvovo.cabinets.ChatsActivity;

/**
 * Kind 12 runs once LoginActivity has signed in: the chat list opens and the login screen finishes.
 */
public final class ActivityAction implements Runnable {
    public final Object target;

    public ActivityAction(int kind, Object target) {
        this.target = target;
    }

    @Override
    public final void run() {
        Activity activity = (Activity) target;
        activity.startActivity(new Intent(activity, ChatsActivity.class));
        activity.finish();
    }
}
