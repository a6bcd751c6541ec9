// Stand-in for SupportSQLiteOpenHelper.Factory.
package sqlite;

import db.sqlite.DatabaseConfiguration;

public interface HelperFactory {
    OpenHelper createOpenHelper(DatabaseConfiguration configuration);
}
