// Stand-in for AppCompat's AlertDialog and its Builder: a framework AlertDialog built from the builder's AlertParams.
package androidx.appcompat.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {
    AlertDialog(AlertController.AlertParams p) {
        super(p.mContext);
        setTitle(p.mTitle);
        setMessage(p.mMessage);
        if (p.mPositiveButtonText != null) setButton(BUTTON_POSITIVE, p.mPositiveButtonText, p.mPositiveButtonListener);
        if (p.mNegativeButtonText != null) setButton(BUTTON_NEGATIVE, p.mNegativeButtonText, p.mNegativeButtonListener);
        if (p.mNeutralButtonText != null) setButton(BUTTON_NEUTRAL, p.mNeutralButtonText, p.mNeutralButtonListener);
        setCancelable(p.mCancelable);
        if (p.mView != null) setView(p.mView);
    }

    public static class Builder {
        /**
         * Callers fill P's fields directly; AppCompat's Builder keeps its params private behind
         * setters such as setTitle.
         */
        public final AlertController.AlertParams P;

        public Builder(Context context) {
            this.P = new AlertController.AlertParams(context);
        }

        public AlertDialog create() {
            return new AlertDialog(P);
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
