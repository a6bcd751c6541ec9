/*
 * Two-step update confirmation. Kind 0 builds a Material confirmation dialog whose positive button
 * is a new instance of this listener with kind 1. Kind 1 downloads the APK for the same
 * UpdateInfo. The dialog is configured by writing AlertController.AlertParams fields on the
 * builder directly rather than through builder setters.
 */
package app.cabinets.ui;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import app.updates.UpdateInfo;
import ru.lanvovo.cabinets.MainActivity;
import ru.lanvovo.cabinets.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Клики в диалогах обновления: 0 — показать подтверждение установки,
 * иначе — подтверждено, скачать APK.
 */
public final class UpdateConfirmListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity;
    public final UpdateInfo update;

    public UpdateConfirmListener(MainActivity activity, UpdateInfo update, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.update = update;
    }

    @Override
    public void onClick(DialogInterface d, int w) {
        UpdateInfo info = update;
        switch (kind) {
            case 0: {
                AlertDialog.Builder alert = new MaterialAlertDialogBuilder(activity);
                String title = activity.getString(R.string.update_confirm_title, info.versionName);
                // Strings are resolved with the builder's own context through params.mContext, and
                // the title embeds versionName.
                AlertController.AlertParams params = alert.P;
                params.mTitle = title;
                params.mMessage = params.mContext.getText(R.string.update_confirm_text);
                UpdateConfirmListener confirm = new UpdateConfirmListener(activity, info, 1);
                params.mPositiveButtonText = params.mContext.getText(R.string.update_confirm_ok);
                params.mPositiveButtonListener = confirm;
                params.mNegativeButtonText = params.mContext.getText(R.string.cancel);
                // With a null negative listener, Cancel only dismisses the dialog.
                params.mNegativeButtonListener = null;
                alert.show();
                break;
            }
            default:
                // Title and file name come from versionName; for example, versionName 3.0 gives
                // "cabinets-3.0.apk". The final false is the argument that NotesSaveListener
                // passes as true.
                UpdateManager.downloadUpdate(activity, info.url,
                        "Кабинеты " + info.versionName, "cabinets-" + info.versionName + ".apk",
                        info.checksum, false);
                break;
        }
    }
}
