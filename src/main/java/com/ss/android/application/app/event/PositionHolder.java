package com.ss.android.application.app.event;

/**
 * Wraps a single int position, fixed at construction because the field is final.
 */
public class PositionHolder {
    public final int position;

    public PositionHolder(int position) {
        this.position = position;
    }
}
