// Stand-in for Play Core's tasks.OnFailureListener under its obfuscated name b (not served by any
// registry).
package com.google.android.play.core.tasks;

public interface b {
    void a(Exception e);
}
