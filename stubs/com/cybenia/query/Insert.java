// A small stand-in for the app's persistence library: INSERT of given values into given columns.
package com.cybenia.query;

import android.database.sqlite.SQLiteStatement;

import com.cybenia.config.FlowManager;
import com.cybenia.database.DatabaseWrapper;
import com.cybenia.query.property.IProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Insert<T> {
    private final Class<T> table;
    private IProperty[] columns = {};
    private List<Object> values = new ArrayList<>();

    Insert(Class<T> table) {
        this.table = table;
    }

    public Insert<T> columns(IProperty... columns) {
        this.columns = columns;
        return this;
    }

    public Insert<T> values(Object... values) {
        this.values = Arrays.asList(values);
        return this;
    }

    /**
     * The statement with a ? for each value, e.g. INSERT INTO `t`(`a`,`b`) VALUES (?,?).
     */
    public String getQuery() {
        StringBuilder sql = new StringBuilder("INSERT INTO ")
                .append(FlowManager.getModelAdapter(table).getTableName()).append('(');
        for (int i = 0; i < columns.length; i++) {
            sql.append(i > 0 ? "," : "");
            columns[i].appendTo(sql, new ArrayList<>());
        }
        sql.append(") VALUES (");
        for (int i = 0; i < values.size(); i++) {
            sql.append(i > 0 ? ",?" : "?");
        }
        return sql.append(')').toString();
    }

    /**
     * Returns the new row id.
     */
    public long executeInsert(DatabaseWrapper wrapper) {
        SQLiteStatement statement = wrapper.getWritableDatabase().compileStatement(getQuery());
        try {
            From.bind(statement, values);
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }
}
