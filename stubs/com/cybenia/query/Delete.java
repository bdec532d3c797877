// A small stand-in for the app's persistence library: the DELETE part of a statement.
package com.cybenia.query;

import java.util.ArrayList;

public class Delete {

    Delete() {
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(table, "DELETE FROM ", "", new ArrayList<>());
    }
}
