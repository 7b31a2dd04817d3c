package com.ss.android.sp;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.ss.android.launch.NoTryCatchException;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the app's SharedPreferences files, one instance per name, opened from the Application's base
 * context (the Application routes its own getSharedPreferences here, so asking the Application again would loop).
 */
public final class SpManager {
    private static final SpManager INSTANCE = new SpManager();

    private final ConcurrentHashMap<String, SharedPreferences> files = new ConcurrentHashMap<>();

    private SpManager() {
    }

    public static SpManager getInstance() {
        return INSTANCE;
    }

    public SharedPreferences getSharedPreferences(Context context, String name) {
        if (name == null) {
            name = "null"; // Android opens null.xml for a null name
        }
        SharedPreferences sp = files.get(name);
        if (sp != null) {
            return sp;
        }
        Context base = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : context;
        if (base == null) {
            throw new NoTryCatchException("SharedPreferences " + name + " asked for before attachBaseContext");
        }
        sp = base.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences earlier = files.putIfAbsent(name, sp);
        return earlier != null ? earlier : sp;
    }
}
