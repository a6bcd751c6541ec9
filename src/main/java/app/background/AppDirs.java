/*
 * Exposes the context's no-backup files directory through one shared instance, with no caching.
 */
package app.background;

import android.content.Context;

import java.io.File;

public final class AppDirs {
    public static final AppDirs instance = new AppDirs();

    public final File getNoBackupDir(Context context) {
        return context.getNoBackupFilesDir();
    }
}
