package db.sqlite;

import Y1.g_2;

import android.content.Context;

import database.OpenCallback;

public final class DatabaseConfiguration {
   public final Context context;
   public final String name;
   public final OpenCallback callback;
   public final boolean useNoBackupDirectory;
   public final boolean allowDataLossOnRecovery;

   public DatabaseConfiguration(Context context, String name, OpenCallback callback, boolean useNoBackupDirectory, boolean allowDataLossOnRecovery) {
      g_2.e(callback, "callback");
      this.context = context;
      this.name = name;
      this.callback = callback;
      this.useNoBackupDirectory = useNoBackupDirectory;
      this.allowDataLossOnRecovery = allowDataLossOnRecovery;
   }
}
