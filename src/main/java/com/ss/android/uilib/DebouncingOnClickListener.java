package com.ss.android.uilib;

/** A {@link DebouncedClickListener} under the name that some pages use. */
public abstract class DebouncingOnClickListener extends DebouncedClickListener {
    public DebouncingOnClickListener() {
        super();
    }

    public DebouncingOnClickListener(long minimalInterval) {
        super(minimalInterval);
    }
}
