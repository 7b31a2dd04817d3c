/*
 * Wraps an int and reports whether its lowest bit, 0x01, is set.
 */
package com.ss.android.application.app.mine;

public class BitFlags {
    private final int flags;

    public BitFlags(int flags) {
        this.flags = flags;
    }

    public boolean isFlagSet() {
        return (this.flags & 0x01) != 0;
    }
}
