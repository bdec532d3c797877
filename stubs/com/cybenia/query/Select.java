// A small stand-in for the app's persistence library: the SELECT part of a query.
package com.cybenia.query;

import com.cybenia.query.property.IProperty;

import java.util.ArrayList;
import java.util.List;

public class Select {
    private final StringBuilder columns = new StringBuilder();
    private final List<Object> args = new ArrayList<>();
    private boolean distinct;

    Select(IProperty... properties) {
        for (IProperty property : properties) {
            if (columns.length() > 0) {
                columns.append(',');
            }
            property.appendTo(columns, args);
        }
        if (properties.length == 0) {
            columns.append('*');
        }
    }

    Select(String columns) {
        this.columns.append(columns);
    }

    public Select distinct() {
        distinct = true;
        return this;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(table, "SELECT " + (distinct ? "DISTINCT " : "") + columns + " FROM ", "", args);
    }
}
