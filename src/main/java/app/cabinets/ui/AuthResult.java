package app.cabinets.ui;

/** Найденное обновление: index — versionCode сервера, версия, адрес APK, заметки, SHA-256. */
public final class AuthResult {
    public final int index;
    public final String version;
    public final String url;
    public final String notes;
    public final String checksum;

    public AuthResult(int index, String version, String url, String notes, String checksum) {
        this.index = index;
        this.version = version;
        this.url = url;
        this.notes = notes;
        this.checksum = checksum;
    }
}
