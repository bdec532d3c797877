// A small stand-in for the app's persistence library: which adapter and database serve which class.
package com.cybenia.config;

import com.cybenia.adapter.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Filled while FlowManager.init builds the database, read afterwards.
 */
public class DatabaseHolder {
    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new HashMap<>();
    private final Map<Class<?>, DBFlowDatabase> databases = new HashMap<>();

    void putModelAdapter(ModelAdapter<?> adapter) {
        modelAdapters.put(adapter.getTable(), adapter);
    }

    ModelAdapter<?> getModelAdapter(Class<?> table) {
        return modelAdapters.get(table);
    }

    void putDatabase(DBFlowDatabase database) {
        databases.put(database.getAssociatedDatabaseClassFile(), database);
    }

    DBFlowDatabase getDatabase(Class<?> databaseClass) {
        return databases.get(databaseClass);
    }
}
