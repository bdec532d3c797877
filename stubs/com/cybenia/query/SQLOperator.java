// A small stand-in for the app's persistence library: a condition of a WHERE clause.
package com.cybenia.query;

import java.util.List;

public interface SQLOperator {

    /**
     * Appends this condition's SQL to sql and the values it binds, in order, to args.
     */
    void appendTo(StringBuilder sql, List<Object> args);
}
