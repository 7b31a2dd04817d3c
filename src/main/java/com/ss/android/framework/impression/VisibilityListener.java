/*
 * Callback that receives a single visible or hidden flag on each change.
 */
package com.ss.android.framework.impression;

public interface VisibilityListener {
    void onVisibilityChanged(boolean visible);
}
