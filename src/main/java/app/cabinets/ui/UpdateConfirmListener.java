package app.cabinets.ui;

import android.content.DialogInterface;

import app.updates.UpdateInfo;
import ru.lanvovo.cabinets.MainActivity;
import ru.lanvovo.cabinets.R;

/**
 * Клики в диалогах обновления: 0 — показать подтверждение установки,
 * иначе — подтверждено, скачать APK.
 */
public final class UpdateConfirmListener implements DialogInterface.OnClickListener {
    /**
     * kind selects the branch in onClick: 0 opens the confirmation dialog, and any other value
     * starts the download.
     */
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
                // The confirm button gets a new listener with kind 1, so pressing it takes the
                // default branch. This class then serves both dialogs.
                L.h alert = new e1.b_2(activity);
                String title = activity.getString(R.string.update_confirm_title, info.versionName);
                g.b_2 params = alert.e;
                params.d = title;
                params.f = params.a.getText(R.string.update_confirm_text);
                UpdateConfirmListener confirm = new UpdateConfirmListener(activity, info, 1);
                params.g = params.a.getText(R.string.update_confirm_ok);
                params.h = confirm;
                params.i = params.a.getText(R.string.cancel);
                params.j = null;
                alert.c();
                break;
            }
            default:
                // For version "2.6" this gives the title "Кабинеты 2.6" and the file
                // "cabinets-2.6.apk".
                UpdateManager.downloadUpdate(activity, info.url,
                        "Кабинеты " + info.versionName, "cabinets-" + info.versionName + ".apk",
                        info.checksum, false);
                break;
        }
    }
}
