/*
 * Serves named SharedPreferences files to other processes: the URI's last path segment picks the
 * file, and the "key" and "value" content values carry an entry. Reads come from an in-memory copy
 * of each file that SharedPrefCache loads once from disk; writes update that copy first and then
 * apply to disk. delete and update change nothing and return 0. getAuthority finds the authority
 * this package declares for a provider class, falling back to SharePrefHelper's key.
 */
package com.ss.android.framework.setting;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.framework.SharePrefHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SharedPrefProvider extends ContentProvider {
    public static final String[] PROJECTION_KEY = {"key"};
    /**
     * Static, so every instance shares the opened preference files by name.
     */
    static ConcurrentHashMap<String, SharedPreferences> sharedPrefsCache = new ConcurrentHashMap<>();
    private SharedPrefCache prefCache;

    public static class SharedPrefCache {
        /**
         * Maps file name to its in-memory entries; these answer queries, not the file.
         */
        private Map<String, Map<String, Object>> cacheByName = new ConcurrentHashMap();
        private Context context;

        public SharedPrefCache(Context context) {
            this.context = context;
        }

        Object getValue(String name, String key) {
            // A missing key returns null, so query checks containsKey2 first to tell absence from
            // a stored value.
            return getCachedMap(name).get(key);
        }

        public boolean containsKey2(String name, String key) {
            return getCachedMap(name).containsKey(key);
        }

        public void putValue(String name, String key, Object value) {
            // The memory copy is updated before the disk write is queued. ConcurrentHashMap
            // rejects null keys and values, so a null key or value throws here. A value of a type
            // putToEditor skips stays readable in memory but is never written to disk.
            getCachedMap(name).put(key, value);
            SharedPreferences prefs = getPrefs(name);
            SharedPreferences.Editor editor = prefs.edit();
            putToEditor(editor, key, value);
            editor.apply();
        }

        private void putToEditor(SharedPreferences.Editor editor, String key, Object value) {
            // Types other than these five are not written to the editor.
            if (value instanceof Boolean) {
                editor.putBoolean(key, ((Boolean) value).booleanValue());
            } else if (value instanceof Integer) {
                editor.putInt(key, ((Integer) value).intValue());
            } else if (value instanceof Long) {
                editor.putLong(key, ((Long) value).longValue());
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, ((Float) value).floatValue());
            }
        }

        public SharedPreferences getPrefs(String name) {
            // The first request for a name opens that file and keeps it in the static cache.
            if (!SharedPrefProvider.sharedPrefsCache.containsKey(name)) {
                SharedPrefProvider.sharedPrefsCache.put(name, this.context.getSharedPreferences(name, Context.MODE_PRIVATE));
            }
            return SharedPrefProvider.sharedPrefsCache.get(name);
        }

        private Map<String, Object> getCachedMap(String name) {
            Map<String, Object> map = this.cacheByName.get(name);
            // Fast path without the lock; the second lookup inside the lock stops two threads from
            // both loading the same file.
            if (map == null) {
                synchronized (this.cacheByName) {
                    map = this.cacheByName.get(name);
                    if (map == null) {
                        // A snapshot of the file at first use; later changes made to the file by
                        // other means are not seen here.
                        Map<String, ?> all = getPrefs(name).getAll();
                        map = new ConcurrentHashMap<>(all.size());
                        map.putAll(all);
                        this.cacheByName.put(name, map);
                    }
                }
            }
            return map;
        }

        public void bulkPut(String name, ContentValues[] valuesArray) {
            Map<String, Object> cached = getCachedMap(name);
            SharedPreferences.Editor editor = getPrefs(name).edit();
            // All entries go into one editor and are committed by a single apply below. Each needs
            // a non-null key and value for the ConcurrentHashMap put.
            for (ContentValues values : valuesArray) {
                String key = values.getAsString("key");
                Object value = values.get("value");
                cached.put(key, value);
                putToEditor(editor, key, value);
            }
            editor.apply();
        }
    }

    @Override // android.content.ContentProvider
    public boolean onCreate() {
        this.prefCache = new SharedPrefCache(getContext());
        return false;
    }

    @Override // android.content.ContentProvider
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Returns a cursor with one "key" column holding the value as its single row, or no rows
        // when the key is absent.
        String shareName = uri.getLastPathSegment();
        String key = uri.getQueryParameter("key");
        MatrixCursor cursor = new MatrixCursor(PROJECTION_KEY);
        if (this.prefCache.containsKey2(shareName, key)) {
            cursor.addRow(new Object[]{this.prefCache.getValue(shareName, key)});
        }
        return cursor;
    }

    @Override // android.content.ContentProvider
    public Uri insert(Uri uri, ContentValues contentValues) {
        String key = contentValues.getAsString("key");
        Object value = contentValues.get("value");
        String shareName = uri.getLastPathSegment();
        this.prefCache.putValue(shareName, key, value);
        // Returns the request URI itself, not a per-row URI.
        return uri;
    }

    @Override // android.content.ContentProvider
    public int bulkInsert(Uri uri, ContentValues[] contentValuesArray) {
        String shareName = uri.getLastPathSegment();
        this.prefCache.bulkPut(shareName, contentValuesArray);
        // Returns 0 even when entries were written.
        return 0;
    }

    @Override // android.content.ContentProvider
    public int delete(Uri uri, String whereClause, String[] whereArgs) {
        return 0;
    }

    @Override // android.content.ContentProvider
    public String getType(Uri uri) {
        return null;
    }

    @Override // android.content.ContentProvider
    public int update(Uri uri, ContentValues contentValues, String whereClause, String[] whereArgs) {
        return 0;
    }

    private static String findAuthority(Context context, String providerClass) {
        // Null context or empty class name gives null, which getAuthority replaces with the
        // fallback key.
        if (context == null || TextUtils.isEmpty(providerClass)) {
            return null;
        }
        try {
            // Matching is on the provider's fully qualified class name. A package with no providers
            // throws here and ends in null.
            for (ProviderInfo info : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                if (providerClass.equals(info.name)) {
                    return info.authority;
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAuthority(Context context, String providerClass) {
        String authority = findAuthority(context, providerClass);
        if (TextUtils.isEmpty(authority)) {
            // Example: a class name no provider in this package declares yields null above, so
            // SharePrefHelper's key is returned.
            return SharePrefHelper.getInstance().getKey();
        }
        return authority;
    }
}
