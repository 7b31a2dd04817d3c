/*
 * Holds one public boolean enabled flag, set by the constructor and changeable afterwards.
 */
package com.ss.android.application.app.event;

public class EnabledState {
    public boolean enabled;

    public EnabledState(boolean enabled) {
        this.enabled = enabled;
    }
}
