// Stand-in for Tencent's MMKV key-value store (com.tencent:mmkv is not served by the registry; its
// native store has no build for this host): each MMKV id is a SharedPreferences file
// ("mmkv_<id>") of the application, written at once (commit) as MMKV writes are.
package com.tencent.mmkv;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps each id's values in a SharedPreferences file of the application, and every put, remove or
 * clear commits at once, so commit() and apply() have nothing left to write.
 */
public class MMKV implements SharedPreferences, SharedPreferences.Editor {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static final Map<String, MMKV> INSTANCES = new ConcurrentHashMap<>();
    private static volatile Context sContext;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Returns the files folder itself, where MMKV returns a folder named mmkv inside it.
     */
    public static String initialize(Context context) {
        sContext = context.getApplicationContext();
        return sContext.getFilesDir().getAbsolutePath();
    }

    /**
     * Without initialize(), this falls back to the current application, where MMKV throws.
     */
    private static Context context() {
        Context context = sContext;
        if (context == null) {
            try {
                context = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("MMKV not initialized", e);
            }
            sContext = context;
        }
        return context;
    }

    /**
     * The mode is ignored, so MULTI_PROCESS_MODE gives no sharing across processes, unlike MMKV.
     */
    public static MMKV mmkvWithID(String id, int mode) {
        MMKV mmkv = INSTANCES.get(id);
        if (mmkv == null) {
            synchronized (INSTANCES) {
                mmkv = INSTANCES.get(id);
                if (mmkv == null) {
                    mmkv = new MMKV(context().getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE));
                    INSTANCES.put(id, mmkv);
                }
            }
        }
        return mmkv;
    }

    public static MMKV mmkvWithID(String id) {
        return mmkvWithID(id, SINGLE_PROCESS_MODE);
    }

    /** Copies every entry of the preferences; the number copied. */
    public int importFromSharedPreferences(SharedPreferences source) {
        Map<String, ?> all = source.getAll();
        SharedPreferences.Editor editor = prefs.edit();
        int count = 0;
        for (Map.Entry<String, ?> e : all.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Boolean) {
                editor.putBoolean(e.getKey(), (Boolean) v);
            } else if (v instanceof Integer) {
                editor.putInt(e.getKey(), (Integer) v);
            } else if (v instanceof Long) {
                editor.putLong(e.getKey(), (Long) v);
            } else if (v instanceof Float) {
                editor.putFloat(e.getKey(), (Float) v);
            } else if (v instanceof String) {
                editor.putString(e.getKey(), (String) v);
            } else if (v instanceof Set) {
                @SuppressWarnings("unchecked")
                Set<String> set = (Set<String>) v;
                editor.putStringSet(e.getKey(), set);
            } else {
                continue;
            }
            count++;
        }
        editor.commit();
        return count;
    }

    @Override public Map<String, ?> getAll() { return prefs.getAll(); }

    @Override public String getString(String key, String defValue) { return prefs.getString(key, defValue); }

    @Override public Set<String> getStringSet(String key, Set<String> defValues) { return prefs.getStringSet(key, defValues); }

    @Override public int getInt(String key, int defValue) { return prefs.getInt(key, defValue); }

    @Override public long getLong(String key, long defValue) { return prefs.getLong(key, defValue); }

    @Override public float getFloat(String key, float defValue) { return prefs.getFloat(key, defValue); }

    @Override public boolean getBoolean(String key, boolean defValue) { return prefs.getBoolean(key, defValue); }

    @Override public boolean contains(String key) { return prefs.contains(key); }

    @Override public SharedPreferences.Editor edit() { return this; }

    /**
     * Listeners are registered here, unlike MMKV, which throws UnsupportedOperationException.
     */
    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    @Override public MMKV putString(String key, String value) { prefs.edit().putString(key, value).commit(); return this; }

    @Override public MMKV putStringSet(String key, Set<String> values) { prefs.edit().putStringSet(key, values).commit(); return this; }

    @Override public MMKV putInt(String key, int value) { prefs.edit().putInt(key, value).commit(); return this; }

    @Override public MMKV putLong(String key, long value) { prefs.edit().putLong(key, value).commit(); return this; }

    @Override public MMKV putFloat(String key, float value) { prefs.edit().putFloat(key, value).commit(); return this; }

    @Override public MMKV putBoolean(String key, boolean value) { prefs.edit().putBoolean(key, value).commit(); return this; }

    @Override public MMKV remove(String key) { prefs.edit().remove(key).commit(); return this; }

    @Override public MMKV clear() { prefs.edit().clear().commit(); return this; }

    @Override public boolean commit() { return true; }

    @Override public void apply() { }
}
