package com.ss.android.application.app.core;

import android.content.Context;

/**
 * One long value of AppData (such as the time of the last tab-tips fetch) that its users read and set in memory and
 * save to, or load from, AppData's preference file under its key.
 */
public class StoredLong {
    private static final String PREF_NAME = "app_data";

    private final String key;
    private long value;

    public StoredLong(String key, long defaultValue) {
        this.key = key;
        this.value = defaultValue;
    }

    public long get() {
        return value;
    }

    public void set(long value) {
        this.value = value;
    }

    public void save(Context context) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public void load(Context context) {
        if (context == null) {
            return;
        }
        value = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong(key, value);
    }
}
