// A small stand-in for the app's persistence library: one condition on a column.
package com.cybenia.query;

import com.cybenia.query.property.IProperty;

import java.util.List;

/**
 * A value is bound as a parameter; a column or expression given as the value is written as SQL.
 */
public class Operator implements SQLOperator {
    private final IProperty column;
    private final String operation;
    private final Object value;
    private final boolean binary;

    public Operator(IProperty column, String operation, Object value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
        this.binary = true;
    }

    public Operator(IProperty column, String operation) {
        this.column = column;
        this.operation = operation;
        this.value = null;
        this.binary = false;
    }

    @Override
    public void appendTo(StringBuilder sql, List<Object> args) {
        append(sql, args, false);
    }

    /**
     * As an assignment (an update's set) eq with null writes `col`=NULL; as a condition it
     * renders `col` IS NULL, which is true for a NULL column.
     */
    void append(StringBuilder sql, List<Object> args, boolean assignment) {
        column.appendTo(sql, args);
        if (binary && value == null && !assignment && operation.equals("=")) {
            sql.append(" IS NULL");
            return;
        }
        sql.append(operation);
        if (value instanceof IProperty) {
            ((IProperty) value).appendTo(sql, args);
        } else if (binary) {
            sql.append('?');
            args.add(value);
        }
    }
}
