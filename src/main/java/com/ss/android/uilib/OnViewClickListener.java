package com.ss.android.uilib;

/** A {@link DebouncedClickListener} under the name that some pages use. */
public abstract class OnViewClickListener extends DebouncedClickListener {
    public OnViewClickListener() {
        super();
    }

    public OnViewClickListener(long minimalInterval) {
        super(minimalInterval);
    }
}
