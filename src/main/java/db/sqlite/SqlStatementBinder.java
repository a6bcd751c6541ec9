/*
 * Closeable sink for positional statement arguments, with one method per SQLite value type;
 * bindText takes the text before the index.
 */
package db.sqlite;

import java.io.Closeable;

public interface SqlStatementBinder extends Closeable {
   void bindLong(int index, long value);

   void bindBlob(int index, byte[] arr);

   void bindNull(int index);

   void bindText(String text, int index);

   void bindDouble(int index, double v);
}
