/*
 * Copies a named SharedPreferences file into an MMKV store, clears the original, and records the
 * file name as migrated in the "sp_migrate" MMKV store, which isKeyMigrated consults later.
 * putValue writes a boxed value through the MMKV setter matching its runtime type.
 */
package com.ss.android.framework.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.framework.SharePrefHelper;
import com.tencent.mmkv.MMKV;

public class SpMigrateHelper {
    private static String spMigrateName = "sp_migrate";
    private static boolean migrated = false;

    public static boolean isMigrated() {
        return migrated;
    }

    /**
     * The key is a SharedPreferences name as passed to migrateSharedPref; it reads false until
     * that migration has recorded it.
     */
    public static boolean isKeyMigrated(String key) {
        MMKV storage = MMKV.mmkvWithID(spMigrateName, MMKV.MULTI_PROCESS_MODE);
        return storage.getBoolean(key, false);
    }

    public static void migrateSharedPref(MMKV storage, String sp_name) {
        Context context = SharePrefHelper.getInstance().getContext();
        // When SharePrefHelper reports disabled, nothing is copied, cleared or recorded.
        if (SharePrefHelper.getInstance().isEnabled()) {
            SharedPreferences sharedPreferences = new SharedPrefProvider.SharedPrefCache(context).getPrefs(sp_name);

            storage.importFromSharedPreferences(sharedPreferences);
            // Cleared only after the import so the values already exist in MMKV; apply writes
            // asynchronously.
            sharedPreferences.edit().clear().apply();
            MMKV migrateStorage = MMKV.mmkvWithID(spMigrateName, MMKV.MULTI_PROCESS_MODE);
            // Written last, so isKeyMigrated turns true only after the import and clear have run.
            migrateStorage.putBoolean(sp_name, true);
        }
    }

    /**
     * Values of any other type, or null, fall through every branch and are not written; a Double,
     * for example, is skipped.
     */
    public static void putValue(MMKV mmkv, String key, Object value) {
        if (value instanceof Boolean) {
            mmkv.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            mmkv.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            mmkv.putLong(key, (Long) value);
        } else if (value instanceof String) {
            mmkv.putString(key, (String) value);
        } else if (value instanceof Float) {
            mmkv.putFloat(key, (Float) value);
        }
    }

}
