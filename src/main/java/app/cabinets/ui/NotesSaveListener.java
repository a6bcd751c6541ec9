package app.cabinets.ui;

import android.content.DialogInterface;

import ru.lanvovo.cabinets.MainActivity;

/**
 * Кнопка «Обновиться»: сохраняет введённое примечание и запускает
 * скачивание обновления.
 */
public final class NotesSaveListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String notes;
    public final int cabinetIndex;
    public final AuthResult cabinet;

    public NotesSaveListener(MainActivity activity, String notes, int cabinetIndex, AuthResult cabinet) {
        this.activity = activity;
        this.notes = notes;
        this.cabinetIndex = cabinetIndex;
        this.cabinet = cabinet;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity act = activity;
        // A blank or whitespace-only note is not saved, so an earlier note under this key is kept.
        if (!notes.trim().isEmpty()) {
            // The key depends on the position, e.g. "notes_2" for index 2.
            String notesKey = "notes_" + cabinetIndex;
            act.getSharedPreferences("cabinets", 0).edit().putString(notesKey, notes).apply();
        }

        String url = cabinet.url;
        String version = cabinet.version;
        // For version "2.6" the file is "cabinets-2.6.apk".
        String filename = "cabinets-" + version + ".apk";
        UpdateManager.downloadUpdate(act,
                url, "Кабинеты " + version, filename, cabinet.checksum, true);
    }
}
