// A small stand-in for the app's persistence library: the name quoting its table adapters use.
package com.cybenia;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Wraps name in backticks unless it is already quoted: "title" and "`title`" both give "`title`".
     */
    public static String quoteIfNeeded(String name) {
        if (name == null || (name.length() > 1 && name.startsWith("`") && name.endsWith("`"))) {
            return name;
        }
        return "`" + name + "`";
    }
}
