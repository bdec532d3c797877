// A small stand-in for the app's persistence library: one term of an ORDER BY clause.
package com.cybenia.query;

import com.cybenia.query.property.IProperty;

import java.util.List;

public class OrderBy {
    private final IProperty property;
    private final boolean ascending;
    private final String text;

    private OrderBy(IProperty property, boolean ascending, String text) {
        this.property = property;
        this.ascending = ascending;
        this.text = text;
    }

    /**
     * The text goes into the ORDER BY clause as written.
     */
    public static OrderBy fromString(String text) {
        return new OrderBy(null, true, text);
    }

    static OrderBy of(IProperty property, boolean ascending) {
        return new OrderBy(property, ascending, null);
    }

    void appendTo(StringBuilder sql, List<Object> args) {
        if (property == null) {
            sql.append(text);
        } else {
            property.appendTo(sql, args);
            sql.append(ascending ? " ASC" : " DESC");
        }
    }
}
