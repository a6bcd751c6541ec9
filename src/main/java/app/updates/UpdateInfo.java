/*
 * Immutable record of one earlier release: version code and name, download url and checksum, all
 * set once in the constructor with no checks.
 */
package app.updates;

/** Выпуск для отката из блока "previous" манифеста. */
public final class UpdateInfo {
    public final int versionCode;
    public final String versionName;
    public final String url;
    public final String checksum;

    public UpdateInfo(int versionCode, String versionName, String url, String checksum) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.url = url;
        this.checksum = checksum;
    }
}
