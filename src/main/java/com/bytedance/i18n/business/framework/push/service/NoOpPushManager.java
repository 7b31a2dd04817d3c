package com.bytedance.i18n.business.framework.push.service;

import com.ss.android.framework.prefs.PrefStore;

/**
 * PushDataSource implementation that does nothing
 */
public class NoOpPushManager implements PushDataSource {

    /**
     * Every pref getter returns null, so callers must null-check before reading or writing a pref.
     */
    @Override
    public PrefStore.LongPref getPrimaryItem() {
        return null;
    }

    @Override
    public PrefStore.BooleanPref getPrimaryPanel() {
        return null;
    }

    @Override
    public PrefStore.BooleanPref getSecondaryPanel() {
        return null;
    }

    @Override
    public PrefStore.StringPref getHeader() {
        return null;
    }

    @Override
    public PrefStore.StringPref getFooter() {
        return null;
    }

    @Override
    public PrefStore.IntPref getLoader() {
        return null;
    }

    @Override
    public PrefStore.IntPref getSecondaryLoader() {
        return null;
    }

    /**
     * The timestamp is always 0.
     */
    @Override
    public long getTimestamp() {
        return 0;
    }

    @Override
    public void handleItem(Object context) {
        // no op
    }

    @Override
    public void reset() {
        // no op
    }
}
