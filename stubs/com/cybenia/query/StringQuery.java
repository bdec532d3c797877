// A small stand-in for the app's persistence library: runs an SQL text as written.
package com.cybenia.query;

import android.database.sqlite.SQLiteStatement;

import com.cybenia.database.DatabaseWrapper;

public class StringQuery<T> {
    private final String sql;

    /**
     * The table class only types the query; the SQL names its own table.
     */
    public StringQuery(Class<T> table, String sql) {
        this.sql = sql;
    }

    public long executeUpdateDelete(DatabaseWrapper wrapper) {
        SQLiteStatement statement = wrapper.getWritableDatabase().compileStatement(sql);
        try {
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }
}
