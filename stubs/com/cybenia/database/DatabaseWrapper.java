// A small stand-in for the app's persistence library: what every query is run against.
package com.cybenia.database;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseWrapper {

    /**
     * The one shared, open database; SQLiteDatabase is safe to use from several threads.
     */
    SQLiteDatabase getWritableDatabase();
}
