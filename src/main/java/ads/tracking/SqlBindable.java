/*
 * Contract for objects that bind their values into a SqlProgram and expose a string tag.
 */
package ads.tracking;

import sqlite.SqlProgram;

public interface SqlBindable {
   String getTag();
   void bindArgs(SqlProgram program);
}
