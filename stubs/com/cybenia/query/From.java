// A small stand-in for the app's persistence library: a statement on one table, its WHERE and
// ORDER BY, and the calls that run it.
package com.cybenia.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import com.cybenia.adapter.ModelAdapter;
import com.cybenia.config.FlowManager;
import com.cybenia.database.DatabaseWrapper;
import com.cybenia.database.FlowCursor;
import com.cybenia.query.property.IProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * where(a).and(b) gives WHERE a AND b. Values are bound as parameters, numbers as integers.
 */
public class From<T> {
    private final ModelAdapter<T> adapter;
    private final String head;
    private final String tail;
    private final List<Object> tailArgs;
    private final List<SQLOperator> conditions = new ArrayList<>();
    private final List<OrderBy> orders = new ArrayList<>();

    From(Class<T> table, String head, String tail, List<Object> tailArgs) {
        this.adapter = FlowManager.getModelAdapter(table);
        this.head = head;
        this.tail = tail;
        this.tailArgs = tailArgs;
    }

    public From<T> where(SQLOperator condition) {
        conditions.add(condition);
        return this;
    }

    public From<T> and(SQLOperator condition) {
        conditions.add(condition);
        return this;
    }

    public From<T> orderBy(IProperty property, boolean ascending) {
        orders.add(OrderBy.of(property, ascending));
        return this;
    }

    public From<T> orderBy(OrderBy orderBy) {
        orders.add(orderBy);
        return this;
    }

    public List<T> queryList(DatabaseWrapper wrapper) {
        List<T> list = new ArrayList<>();
        Cursor cursor = query(wrapper);
        try {
            FlowCursor flowCursor = new FlowCursor(cursor);
            while (cursor.moveToNext()) {
                list.add(adapter.loadFromCursor(flowCursor, wrapper));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public List<T> flowQueryList(DatabaseWrapper wrapper) {
        return queryList(wrapper);
    }

    /**
     * The first row, or null when there is none.
     */
    public T querySingle(DatabaseWrapper wrapper) {
        List<T> list = queryList(wrapper);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The first column of the first row, e.g. a selectCountOf's count; 0 without rows.
     */
    public long longValue(DatabaseWrapper wrapper) {
        Cursor cursor = query(wrapper);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * For selectCountOf: whether the count is above 0.
     */
    public boolean hasData(DatabaseWrapper wrapper) {
        return longValue(wrapper) > 0;
    }

    /**
     * Runs an update or delete and returns the number of rows changed.
     */
    public long executeUpdateDelete(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        SQLiteStatement statement = wrapper.getWritableDatabase().compileStatement(build(args));
        try {
            bind(statement, args);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private Cursor query(DatabaseWrapper wrapper) {
        final List<Object> args = new ArrayList<>();
        String sql = build(args);
        return wrapper.getWritableDatabase().rawQueryWithFactory((db, driver, editTable, query) -> {
            bind(query, args);
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, null);
    }

    private String build(List<Object> args) {
        StringBuilder sql = new StringBuilder(head).append(adapter.getTableName()).append(tail);
        args.addAll(tailArgs);
        for (int i = 0; i < conditions.size(); i++) {
            sql.append(i == 0 ? " WHERE " : " AND ");
            conditions.get(i).appendTo(sql, args);
        }
        for (int i = 0; i < orders.size(); i++) {
            sql.append(i == 0 ? " ORDER BY " : ", ");
            orders.get(i).appendTo(sql, args);
        }
        return sql.toString();
    }

    static void bind(SQLiteProgram program, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            Object value = args.get(i);
            if (value == null) {
                program.bindNull(i + 1);
            } else if (value instanceof Number) {
                program.bindLong(i + 1, ((Number) value).longValue());
            } else {
                program.bindString(i + 1, value.toString());
            }
        }
    }
}
