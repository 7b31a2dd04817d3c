package com.ss.android.uilib;

/** A {@link DebouncedClickListener} under the name that some pages use. */
public abstract class ViewClickListener extends DebouncedClickListener {
    public ViewClickListener() {
        super();
    }

    public ViewClickListener(long minimalInterval) {
        super(minimalInterval);
    }
}
