// A small stand-in for the app's persistence library: conditions joined by AND or OR, in parentheses.
package com.cybenia.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An empty group must still be valid SQL. orAll of nothing is false (0): no listed id, remedy or
 * symptom matches, so the query selects, updates or deletes no row. andAll of nothing is true (1).
 */
public class OperatorGroup implements SQLOperator {
    private final List<SQLOperator> conditions = new ArrayList<>();
    private final List<String> separators = new ArrayList<>();
    private String whenEmpty = "1";

    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    public OperatorGroup and(SQLOperator condition) {
        return add(" AND ", condition);
    }

    public OperatorGroup andAll(Collection<? extends SQLOperator> all) {
        for (SQLOperator condition : all) {
            add(" AND ", condition);
        }
        return this;
    }

    public OperatorGroup orAll(Collection<? extends SQLOperator> all) {
        if (conditions.isEmpty()) {
            whenEmpty = "0";
        }
        for (SQLOperator condition : all) {
            add(" OR ", condition);
        }
        return this;
    }

    private OperatorGroup add(String separator, SQLOperator condition) {
        conditions.add(condition);
        separators.add(separator);
        return this;
    }

    @Override
    public void appendTo(StringBuilder sql, List<Object> args) {
        if (conditions.isEmpty()) {
            sql.append(whenEmpty);
            return;
        }
        sql.append('(');
        for (int i = 0; i < conditions.size(); i++) {
            if (i > 0) {
                sql.append(separators.get(i));
            }
            conditions.get(i).appendTo(sql, args);
        }
        sql.append(')');
    }
}
