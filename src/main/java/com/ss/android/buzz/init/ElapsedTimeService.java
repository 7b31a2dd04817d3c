/*
 * Converts wall-clock milliseconds into an offset from the shared init timestamp.
 */
package com.ss.android.buzz.init;

import com.bytedance.i18n.business.framework.init.service.TimeProvider;

/**
 * Measures time relative to {@link InitConfigPrefs#globalTimestamp}.
 */
public class ElapsedTimeService implements TimeProvider {
    @Override
    public long setTime(long x) {
        // Nothing is stored; with a global timestamp of 1000 and x of 1600 the result is 600.
        return x - InitConfigPrefs.globalTimestamp;
    }

    @Override
    public long getTime() {
        return setTime(System.currentTimeMillis());
    }

}
