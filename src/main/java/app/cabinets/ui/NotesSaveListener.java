/*
 * Dialog button handler that first stores non-blank notes under a key per version code in the
 * "cabinets" preferences, then starts the download of the given release. The title and APK name
 * come from release.version; for example, version 3 gives "Кабинеты 3" and "cabinets-3.apk".
 */
package app.cabinets.ui;

import android.content.Context;
import android.content.DialogInterface;

import ru.lanvovo.cabinets.MainActivity;

/**
 * Кнопка «Обновиться»: сохраняет введённое примечание и запускает
 * скачивание обновления.
 */
public final class NotesSaveListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String notes;
    public final int versionCode;
    public final UpdateRelease release;

    public NotesSaveListener(MainActivity activity, String notes, int versionCode, UpdateRelease release) {
        this.activity = activity;
        this.notes = notes;
        this.versionCode = versionCode;
        this.release = release;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity act = activity;
        // Blank or whitespace-only notes are not saved, but the download still starts.
        if (!notes.trim().isEmpty()) {
            // The key depends on the version code, e.g. "notes_9" for version code 9.
            String notesKey = "notes_" + versionCode;
            act.getSharedPreferences("cabinets", Context.MODE_PRIVATE).edit().putString(notesKey, notes).apply();
        }

        String url = release.url;
        String version = release.version;
        String filename = "cabinets-" + version + ".apk";
        // The checksum is passed through and the last argument is true. The confirm path in
        // UpdateConfirmListener passes false instead.
        UpdateManager.downloadUpdate(act,
                url, "Кабинеты " + version, filename, release.checksum, true);
    }
}
