/*
 * Immutable settings for opening a SQLite database: a context, the database name, the open
 * callback, and two flags named for no-backup storage and for allowing data loss on recovery.
 */
package db.sqlite;

import android.content.Context;

import database.OpenCallback;

import kotlin.jvm.internal.Intrinsics;

public final class DatabaseConfiguration {
   public final Context context;
   public final String name;
   public final OpenCallback callback;
   public final boolean useNoBackupDirectory;
   public final boolean allowDataLossOnRecovery;

   public DatabaseConfiguration(Context context, String name, OpenCallback callback, boolean useNoBackupDirectory, boolean allowDataLossOnRecovery) {
      // Only callback is checked and throws when null; context and name are stored unchecked.
      Intrinsics.checkNotNullParameter(callback, "callback");
      this.context = context;
      this.name = name;
      this.callback = callback;
      this.useNoBackupDirectory = useNoBackupDirectory;
      this.allowDataLossOnRecovery = allowDataLossOnRecovery;
   }
}
