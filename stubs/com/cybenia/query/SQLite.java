// A small stand-in for the app's persistence library: where every query chain starts.
package com.cybenia.query;

import com.cybenia.query.property.IProperty;

public final class SQLite {

    private SQLite() {
    }

    /**
     * With no properties every column is selected.
     */
    public static Select select(IProperty... properties) {
        return new Select(properties);
    }

    public static Select selectCountOf() {
        return new Select("COUNT(*)");
    }

    public static <T> Insert<T> insert(Class<T> table) {
        return new Insert<>(table);
    }

    public static <T> Update<T> update(Class<T> table) {
        return new Update<>(table);
    }

    public static Delete delete() {
        return new Delete();
    }

    public static <T> From<T> delete(Class<T> table) {
        return new Delete().from(table);
    }
}
