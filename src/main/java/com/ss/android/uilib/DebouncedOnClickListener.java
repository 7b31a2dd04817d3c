package com.ss.android.uilib;

/** A {@link DebouncedClickListener} under the name that some pages use. */
public abstract class DebouncedOnClickListener extends DebouncedClickListener {
    public DebouncedOnClickListener() {
        super();
    }

    public DebouncedOnClickListener(long minimalInterval) {
        super(minimalInterval);
    }
}
