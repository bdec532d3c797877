// A small stand-in for the app's persistence library: the conflict actions the table adapters name.
package com.cybenia.annotation;

/**
 * Only reported by the adapters; their statement queries already spell the action out.
 */
public enum ConflictAction {
    REPLACE,
    IGNORE
}
