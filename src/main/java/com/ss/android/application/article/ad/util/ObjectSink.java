/*
 * Accepts any value and discards it; calls have no effect.
 */
package com.ss.android.application.article.ad.util;

public class ObjectSink {
    public static <T> void consume(T value) {
        // do nothing
    }
}
