// A small stand-in for the app's persistence library: builds and opens the app's database.
package com.cybenia.config;

import android.content.Context;

import com.cybenia.adapter.ModelAdapter;

/**
 * init must run (the Application's onCreate calls it) before any model method.
 */
public final class FlowManager {
    private static volatile DatabaseHolder holder;
    private static DBFlowDatabase opened;

    private FlowManager() {
    }

    /**
     * Opens the database in context's data directory. A later call, such as a new Application in
     * the next test, closes the previous database and opens the one of the new context.
     */
    public static synchronized void init(Context context) {
        if (opened != null) {
            opened.close();
        }
        DatabaseHolder newHolder = new DatabaseHolder();
        opened = new db_rep_endb_rep_en_Database(newHolder);
        newHolder.putDatabase(opened);
        opened.open(context.getApplicationContext());
        holder = newHolder;
    }

    public static <T extends DBFlowDatabase> T getDatabase(Class<T> databaseClass) {
        DBFlowDatabase database = initialised().getDatabase(databaseClass);
        if (database == null) {
            throw new IllegalArgumentException("No database for " + databaseClass.getName());
        }
        return databaseClass.cast(database);
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) initialised().getModelAdapter(table);
        if (adapter == null) {
            throw new IllegalArgumentException("No table adapter for " + table.getName());
        }
        return adapter;
    }

    private static DatabaseHolder initialised() {
        DatabaseHolder current = holder;
        if (current == null) {
            throw new IllegalStateException("FlowManager.init(Context) has not been called");
        }
        return current;
    }
}
