// A small stand-in for the app's persistence library: a table column and the conditions on it.
package com.cybenia.query.property;

import com.cybenia.StringUtils;
import com.cybenia.query.Operator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Renders as `name`; plus(..) gives an expression such as `freq` + ? that eq and orderBy take.
 */
public class Property<T> implements IProperty {
    private final String query;
    private final List<Object> args;

    public Property(Class<?> table, String name) {
        this(StringUtils.quoteIfNeeded(name), Collections.emptyList());
    }

    private Property(String query, List<Object> args) {
        this.query = query;
        this.args = args;
    }

    @Override
    public void appendTo(StringBuilder sql, List<Object> args) {
        sql.append(query);
        args.addAll(this.args);
    }

    /**
     * value may be another column or expression; null compares with IS NULL (and assigns NULL
     * in an update's set).
     */
    public Operator eq(Object value) {
        return new Operator(this, "=", value);
    }

    public Operator like(String pattern) {
        return new Operator(this, " LIKE ", pattern);
    }

    public Operator greaterThan(T value) {
        return new Operator(this, ">", value);
    }

    public Operator isNotNull() {
        return new Operator(this, " IS NOT NULL");
    }

    public Property<T> plus(T value) {
        List<Object> newArgs = new ArrayList<>(args);
        newArgs.add(value);
        return new Property<>(query + " + ?", newArgs);
    }

    public Property<T> plus(IProperty other) {
        StringBuilder sql = new StringBuilder(query).append(" + ");
        List<Object> newArgs = new ArrayList<>(args);
        other.appendTo(sql, newArgs);
        return new Property<>(sql.toString(), newArgs);
    }
}
