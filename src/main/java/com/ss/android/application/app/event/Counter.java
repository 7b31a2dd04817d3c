/*
 * Holds one public mutable int, which starts at zero as Java's field default.
 */
package com.ss.android.application.app.event;

public class Counter {
    public int value;
}
