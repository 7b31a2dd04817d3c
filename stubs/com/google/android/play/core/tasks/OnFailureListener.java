// Stand-in for Play Core's tasks.OnFailureListener (not served by any registry).
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
