/*
 * A SQL string paired with a way to bind its arguments into a given binder.
 */
package db.sqlite;

public interface SqlStatement {
   String getSql();

   void bindArgs(SqlStatementBinder statementBinder);
}
