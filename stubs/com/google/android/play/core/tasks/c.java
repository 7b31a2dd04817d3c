// Stand-in for Play Core's tasks.OnSuccessListener under its obfuscated name c (not served by any
// registry).
package com.google.android.play.core.tasks;

public interface c<T> {
    void a(T result);
}
