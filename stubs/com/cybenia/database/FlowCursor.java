// A small stand-in for the app's persistence library: reads columns by name for loadFromCursor.
package com.cybenia.database;

import android.database.Cursor;

/**
 * A column that is absent from the result (a partial select) or NULL gives the default.
 */
public class FlowCursor {
    private final Cursor cursor;

    public FlowCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public int getIntOrDefault(String column) {
        return getIntOrDefault(column, 0);
    }

    public Integer getIntOrDefault(String column, Integer defaultValue) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? defaultValue : Integer.valueOf(cursor.getInt(index));
    }

    public String getStringOrDefault(String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }
}
