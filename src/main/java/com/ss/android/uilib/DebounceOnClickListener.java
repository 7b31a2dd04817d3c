package com.ss.android.uilib;

/** A {@link DebouncedClickListener} under the name that some pages use. */
public abstract class DebounceOnClickListener extends DebouncedClickListener {
    public DebounceOnClickListener() {
        super();
    }

    public DebounceOnClickListener(long minimalInterval) {
        super(minimalInterval);
    }
}
