// A small stand-in for the app's persistence library: the base of the generated *_Table adapters.
package com.cybenia.adapter;

import android.database.sqlite.SQLiteStatement;

import com.cybenia.annotation.ConflictAction;
import com.cybenia.config.DBFlowDatabase;
import com.cybenia.database.DatabaseStatement;
import com.cybenia.database.DatabaseWrapper;
import com.cybenia.database.FlowCursor;
import com.cybenia.query.OperatorGroup;
import com.cybenia.query.property.IProperty;
import com.cybenia.query.property.Property;

/**
 * Maps one model class to its table. The subclass supplies the SQL and the bindings; insert and
 * save run them.
 */
public abstract class ModelAdapter<T> {

    /**
     * The adapter is registered with its database by DBFlowDatabase.addModelAdapter, so the
     * argument is not kept.
     */
    protected ModelAdapter(DBFlowDatabase database) {
    }

    public abstract Class<T> getTable();

    /**
     * The table name, already in backticks.
     */
    public abstract String getTableName();

    public abstract ConflictAction getUpdateOnConflictAction();

    public abstract ConflictAction getInsertOnConflictAction();

    public abstract Property getProperty(String columnName);

    public abstract IProperty[] getAllColumnProperties();

    public abstract void bindToInsertStatement(DatabaseStatement statement, T model);

    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);

    public abstract T loadFromCursor(FlowCursor cursor, DatabaseWrapper wrapper);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract OperatorGroup getPrimaryConditionClause(T model);

    public abstract String getCreationQuery();

    public abstract String getDeleteStatementQuery();

    public abstract String getInsertStatementQuery();

    public abstract String getSaveStatementQuery();

    public abstract String getUpdateStatementQuery();

    /**
     * Tables without an autoincrement key keep the model as it is.
     */
    public void updateAutoIncrement(T model, Number id) {
    }

    /**
     * Runs the insert statement and hands the new row id to updateAutoIncrement. Returns -1 when
     * the row was not inserted (OR IGNORE on an existing key).
     */
    public long insert(T model, DatabaseWrapper wrapper) {
        long id = execute(getInsertStatementQuery(), model, wrapper);
        if (id != -1) {
            updateAutoIncrement(model, id);
        }
        return id;
    }

    /**
     * Runs the save statement (insert or replace) with the insert bindings.
     */
    public long save(T model, DatabaseWrapper wrapper) {
        return execute(getSaveStatementQuery(), model, wrapper);
    }

    private long execute(String sql, T model, DatabaseWrapper wrapper) {
        SQLiteStatement statement = wrapper.getWritableDatabase().compileStatement(sql);
        try {
            bindToInsertStatement(new DatabaseStatement(statement), model);
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }
}
