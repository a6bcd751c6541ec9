/*
 * Holds one found update as five immutable values that the constructor stores once, in field
 * order. Nothing here parses, checks or compares them against the installed version.
 */
package app.cabinets.ui;

/** Найденное обновление: versionCode сервера, версия, адрес APK, заметки, SHA-256. */
public final class UpdateRelease {
    public final int versionCode;
    public final String version;
    public final String url;
    public final String notes;
    public final String checksum;

    public UpdateRelease(int versionCode, String version, String url, String notes, String checksum) {
        this.versionCode = versionCode;
        this.version = version;
        this.url = url;
        this.notes = notes;
        this.checksum = checksum;
    }
}
