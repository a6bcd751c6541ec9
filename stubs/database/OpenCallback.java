// Stand-in for SupportSQLiteOpenHelper.Callback.
package database;

public interface OpenCallback {
}
