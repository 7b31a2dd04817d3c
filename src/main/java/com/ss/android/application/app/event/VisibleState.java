package com.ss.android.application.app.event;

/**
 * Holds one public boolean visible flag, set by the constructor and changeable afterwards.
 */
public class VisibleState {
    public boolean visible;

    public VisibleState(boolean visible) {
        this.visible = visible;
    }
}
