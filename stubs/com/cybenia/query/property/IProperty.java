// A small stand-in for the app's persistence library: a column or an expression over columns.
package com.cybenia.query.property;

import java.util.List;

public interface IProperty {

    /**
     * Appends this column's or expression's SQL to sql and the values it binds to args.
     */
    void appendTo(StringBuilder sql, List<Object> args);
}
