// Stand-in for the TT video engine wrapper's set-up (a video engine; not served by any registry).
// No engine is present, so there is nothing to set up: both inits return at once.
package com.ss.android.ttvideo.wrapper;

import android.content.Context;

import com.ss.android.ttvideo.wrapper.net.NetDelegate;

public final class TTVideoWrapper {
    public static final TTVideoWrapper INSTANCE = new TTVideoWrapper();

    private TTVideoWrapper() {
    }

    public void init(Context context) {
    }

    public void init(NetDelegate network) {
    }
}
