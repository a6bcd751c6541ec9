// Stand-in for FrameworkSQLiteOpenHelper; members only, the work database lives in memory here.
package sqliteimpl;

import android.content.Context;

import database.OpenCallback;

public class SqliteHelper implements sqlite.OpenHelper {
    public SqliteHelper(Context context, String name, OpenCallback callback, boolean useNoBackupDirectory, boolean allowDataLossOnRecovery) {
    }
}
