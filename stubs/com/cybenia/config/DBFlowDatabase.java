// A small stand-in for the app's persistence library: one SQLite database file and its tables.
package com.cybenia.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cybenia.adapter.ModelAdapter;
import com.cybenia.database.DatabaseWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The file is named after the associated database class (db_rep_en.db). A prepackaged file of the
 * same name in the app's assets is copied in when no database file exists yet; otherwise the
 * tables are created from the adapters' creation queries.
 */
public abstract class DBFlowDatabase implements DatabaseWrapper {
    private final List<ModelAdapter<?>> modelAdapters = new ArrayList<>();
    private SQLiteOpenHelper helper;

    public abstract Class<?> getAssociatedDatabaseClassFile();

    public abstract int getDatabaseVersion();

    public abstract boolean isForeignKeysSupported();

    public abstract boolean areConsistencyChecksEnabled();

    public abstract boolean backupEnabled();

    protected <T> void addModelAdapter(ModelAdapter<T> adapter, DatabaseHolder holder) {
        modelAdapters.add(adapter);
        holder.putModelAdapter(adapter);
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    String getDatabaseFileName() {
        return getAssociatedDatabaseClassFile().getSimpleName() + ".db";
    }

    /**
     * Copies the prepackaged database in if needed and opens the file.
     */
    void open(Context context) {
        String name = getDatabaseFileName();
        File file = context.getDatabasePath(name);
        if (!file.exists()) {
            copyFromAssets(context, name, file);
        }
        helper = new SQLiteOpenHelper(context, name, null, getDatabaseVersion()) {
            @Override
            public void onConfigure(SQLiteDatabase db) {
                db.setForeignKeyConstraintsEnabled(isForeignKeysSupported());
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // CREATE TABLE IF NOT EXISTS adds missing tables and keeps the rows of the others.
                createTables(db);
            }
        };
        helper.getWritableDatabase();
    }

    void close() {
        helper.close();
    }

    private void createTables(SQLiteDatabase db) {
        for (ModelAdapter<?> adapter : modelAdapters) {
            db.execSQL(adapter.getCreationQuery());
        }
    }

    private static void copyFromAssets(Context context, String name, File file) {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = context.getAssets().open(name);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            file.delete();
            throw new IllegalStateException("Cannot copy the prepackaged " + name + " from the assets", e);
        }
    }
}
