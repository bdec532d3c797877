// A small stand-in for the app's persistence library: the UPDATE ... SET part of a statement.
package com.cybenia.query;

import java.util.ArrayList;
import java.util.List;

public class Update<T> {
    private final Class<T> table;

    Update(Class<T> table) {
        this.table = table;
    }

    /**
     * Each eq is an assignment; the assignments are joined with commas.
     */
    public From<T> set(SQLOperator... assignments) {
        StringBuilder sql = new StringBuilder(" SET ");
        List<Object> args = new ArrayList<>();
        for (int i = 0; i < assignments.length; i++) {
            if (i > 0) {
                sql.append(',');
            }
            ((Operator) assignments[i]).append(sql, args, true);
        }
        return new From<>(table, "UPDATE ", sql.toString(), args);
    }
}
