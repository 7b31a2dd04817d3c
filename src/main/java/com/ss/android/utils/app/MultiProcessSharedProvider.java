/*
 * Opens one preferences file, "multi_process_config", for reads and writes across processes.
 * getHolder prefers the application context, falls back to the given one when that is null, and
 * builds a new SharedPrefsHolder on each call. The holder gives typed reads, and its edit() wraps
 * the platform editor in a SharedPrefsEditor whose puts chain and are kept only on apply().
 */
package com.ss.android.utils.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings that the app's processes (the main one and the push one) share: one preferences file
 * opened so that each read sees what another process wrote last.
 */
public class MultiProcessSharedProvider {
    private static final String PREFS_NAME = "multi_process_config";

    /** The shared settings; null without a context. */
    @SuppressWarnings("deprecation")
    public static SharedPrefsHolder getHolder(Context context) {
        if (context == null) {
            return null;
        }
        // Null is returned only for a null context, so callers of getPreferences must check the
        // result.
        return new SharedPrefsHolder(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static SharedPrefsHolder getPreferences(Context context) {
        return getHolder(context);
    }

    /**
     * The context must be non-null: getHolder returns null for null, and edit() is then called on
     * it.
     */
    public static SharedPrefsEditor edit(Context context) {
        return getHolder(context).edit();
    }

    /** Reads of the shared settings. */
    public static class SharedPrefsHolder {
        private final SharedPreferences prefs;

        @SuppressWarnings("deprecation")
        SharedPrefsHolder(Context context) {
            // MODE_MULTI_PROCESS asks Android to reload the file when another process has changed
            // it since it was last read.
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        }

        public String getString(String key, String defValue) {
            return prefs.getString(key, defValue);
        }

        public int getInt(String key, int defValue) {
            return prefs.getInt(key, defValue);
        }

        public long getLong(String key, long defValue) {
            return prefs.getLong(key, defValue);
        }

        public boolean getBoolean(String key, boolean defValue) {
            return prefs.getBoolean(key, defValue);
        }

        public SharedPrefsEditor edit() {
            return new SharedPrefsEditor(prefs.edit());
        }
    }

    /** Writes to the shared settings, kept once {@link #apply()} is called. */
    public static class SharedPrefsEditor {
        private final SharedPreferences.Editor editor;

        SharedPrefsEditor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        /**
         * Each put returns this editor, so several puts chain into one apply().
         */
        public SharedPrefsEditor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public SharedPrefsEditor putInt(String key, int value) {
            editor.putInt(key, value);
            return this;
        }

        public SharedPrefsEditor putLong(String key, long value) {
            editor.putLong(key, value);
            return this;
        }

        public SharedPrefsEditor putFloat(String key, float value) {
            editor.putFloat(key, value);
            return this;
        }

        public SharedPrefsEditor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        /**
         * apply() updates the in-memory values at once and writes the file to disk in the
         * background.
         */
        public void apply() {
            editor.apply();
        }
    }
}
