/*
 * Typed key/value preferences whose storage backend is chosen once, in the constructor: a
 * multi-process MMKV instance, an in-process SharedPrefCache when SharePrefHelper.isEnabled() is
 * true, or otherwise a ContentResolver talking to SharedPrefProvider through content URIs. A
 * subclass names the store through getPrefName() and declares Pref fields. Each Pref is an inner
 * object, so its reads and writes go through the enclosing store's backend fields and fall back to
 * its default on missing data or errors. bulk() gathers ContentValues rows in a BulkEditor and
 * commits them in one pass. doMigrate() steps through onMigrate() for every version above the
 * stored one.
 */
package com.ss.android.framework.prefs;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.google.gson.TypeAdapter;
import com.ss.android.framework.SharePrefHelper;
import com.ss.android.framework.setting.SharedPrefProvider;
import com.ss.android.framework.setting.SpMigrateHelper;
import com.ss.android.utils.ErrorReporter;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("WeakerAccess")
public abstract class PrefStore {
    /**
     * URI scheme shared by buildUri() and getBulkInsertUri().
     */
    private final String SCHEME = "content";
    /**
     * Stored in this same store under "__migration_version", default 0, so a fresh store migrates
     * from 0; being private, it is not seen by checkForDuplicateKey(), which scans public fields
     * only.
     */
    private final IntPref mMigrationVersion = new IntPref("__migration_version", 0);
    protected Context mContext; // 未启用 MMKV 时初始化
    protected ContentResolver mContentResolver; // 非主进程使用
    protected SharedPrefProvider.SharedPrefCache mLocalClient; // 主进程使用
    protected MMKV mMMKV; // 主进程与非主进程都使用
    /**
     * Only set on the non-MMKV path; it stays false when MMKV is enabled, which also makes
     * preInit() a no-op there.
     */
    boolean mIsMainProcess;
    boolean mIsEnableMMkv;

    /**
     * 默认不启用 MMKV
     */
    public PrefStore() {
       this(false);
    }

    /**
     * 子类传入 true 时尝试启用 MMKV
     */
    public PrefStore(boolean enableMMKV) {
        // MMKV is used only when the subclass asks for it, SpMigrateHelper reports migration done
        // and the API level is at least 14; any failed condition falls through to the
        // SharedPreferences backends. getPrefName() is called here, during construction, so a
        // subclass implementation must not depend on its own instance fields, which are not yet
        // initialised.
        if (enableMMKV && SpMigrateHelper.isMigrated() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mIsEnableMMkv = true;
            // MULTI_PROCESS_MODE lets the main and other processes open the same MMKV file, which
            // is why neither the cache nor the resolver is set up on this path.
            mMMKV = MMKV.mmkvWithID(getPrefName(), MMKV.MULTI_PROCESS_MODE);
            // 尚未迁移时，把旧的 sp 数据迁移到 mmkv
            if (!SpMigrateHelper.isKeyMigrated(getPrefName())) {
                SpMigrateHelper.migrateSharedPref(mMMKV, getPrefName());
            }
        } else {
            SharePrefHelper mgr = SharePrefHelper.getInstance();
            mContext = mgr.getContext();
            mIsMainProcess = mgr.isEnabled();
            // Exactly one of mLocalClient and mContentResolver is set on this path, and
            // readValue()/putValue() pick between them by the same flag.
            if (mIsMainProcess) {
                mLocalClient = new SharedPrefProvider.SharedPrefCache(mContext);
            } else {
                mContentResolver = mContext.getContentResolver();
            }
        }
    }

    /**
     * Warms the cache by loading the named preferences ahead of the first read; does nothing when
     * reads go through MMKV or the provider.
     */
    public void preInit() {
        if (mIsMainProcess && mLocalClient != null) {
            mLocalClient.getPrefs(getPrefName());
        }
    }

    protected abstract String getPrefName();

    public void clear() {
        if (mIsEnableMMkv) {
            mMMKV.clear();
            return;
        }
        // Outside MMKV this writes straight to the SharedPreferences file of the same name,
        // through neither the cache nor the provider; apply() commits asynchronously.
        mContext.getSharedPreferences(getPrefName(), Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Called once per version step, in ascending order, with the version being migrated to.
     */
    protected abstract void onMigrate(int from);

    protected abstract int getMigrationVersion();

    /**
     * Creates its value at most once, under a lock on itself; if create() returns null, the next
     * get() calls it again.
     */
    public abstract static class Lazy<T> {
        private T value;

        protected abstract T create();

        public final T get() {
            synchronized (this) {
                if (value == null) {
                    value = create();
                }
                return value;
            }
        }
    }

    /**
     * Nothing is written while the action runs; all rows it added are committed in one call after
     * it returns, and if it throws, none are.
     */
    public final void bulk(BulkEditAction action) {
        BulkEditor editor = new BulkEditor();
        action.run(editor);
        commitBulkEdit(editor);
    }

    private void commitBulkEdit(BulkEditor editor) {
        if (mIsEnableMMkv) {
            // On MMKV each row is written on its own through SpMigrateHelper.putValue, not as one
            // batch.
            for (ContentValues value : editor.values.toArray(new ContentValues[0])) {
                SpMigrateHelper.putValue(mMMKV, value.getAsString("key"), value.get("value"));
            }

            return;
        }

        if (mIsMainProcess) {
            mLocalClient.bulkPut(getPrefName(), editor.values.toArray(new ContentValues[0]));
        } else {
            try {
                // Failures from the provider are reported and swallowed, and the inner try keeps a
                // failure of the reporter itself from escaping, so callers never see a bulk write
                // fail.
                mContentResolver.bulkInsert(getBulkInsertUri(), editor.values.toArray(new ContentValues[0]));
            } catch (final Exception e) {
                try {
                    ErrorReporter.logError(e);
                } catch (Throwable ignore) {
                }
            }
        }
    }

    private Uri getBulkInsertUri() {
        String authority = SharedPrefProvider.getAuthority(mContext, SharedPrefProvider.class.getName());
        return new Uri.Builder().scheme(SCHEME)
                .authority(authority).appendPath(getPrefName()).build();
    }

    /**
     * For subclasses to call: throws when two public Pref fields share a key; fields that cannot
     * be read are skipped.
     */
    protected final void checkForDuplicateKey() {
        Set<String> keys = new HashSet<>();
        for (Field field : getClass().getFields()) {
            if (Pref.class.isAssignableFrom(field.getType())) {
                Pref pref;
                try {
                    pref = (Pref) field.get(this);
                } catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                    continue;
                }
                if (keys.contains(pref.getKey())) {
                    throw new RuntimeException("Duplicate key '" + pref.getKey() + "' declared in " + getClass().getName());
                }
                keys.add(pref.getKey());
            }
        }
    }

    /**
     * Example: stored version 1 and target 3 run onMigrate(2) then onMigrate(3) and store 3. When
     * the stored value is already at or above the target, no step runs, yet the target is still
     * written.
     */
    public void doMigrate() {
        int from = mMigrationVersion.getIntValue();
        for (int i = from + 1; i <= getMigrationVersion(); i++) {
            onMigrate(i);
        }
        mMigrationVersion.setIntValue(getMigrationVersion());
    }

    public interface BulkEditAction {
        void run(BulkEditor editor);
    }

    /**
     * prefName is captured from the enclosing store when the editor is created, and
     * setValueInBulk() checks each Pref against it.
     */
    public class BulkEditor {
        List<ContentValues> values = new ArrayList<>();
        String prefName = getPrefName();
    }

    public abstract class Pref<T> {
        protected String key;
        protected T defaultValue;

        protected Pref(String key, T defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        /**
         * Ignores isInternal and delegates to the two-argument constructor.
         */
        @Deprecated
        private Pref(String key, T defaultValue, boolean isInternal) {
            this(key, defaultValue);
        }

        /**
         * Any exception while reading, including unboxing a null default in a typed getter, yields
         * defaultValue.
         */
        public T getValue() {
            T result;
            try {
                result = readValue();
            } catch (Exception ex) {
                return defaultValue;
            }
            return result;
        }

        /**
         * Backend order matches the constructor: MMKV first, then the in-process cache, then the
         * provider.
         */
        protected T readValue() {
            T result;
            if (mIsEnableMMkv) {
                result = readFromMMKV();
            } else if (mIsMainProcess) {
                result = readFromLocal();
            } else {
                result = readFromProvider();
            }
            return result;
        }

        public void setValue(T value) {
            // A null is ignored, so setting null cannot clear a stored value.
            if (value == null) {
                return;
            }

            putValue(value);
        }

        public void setValueInBulk(T value, BulkEditor editor) {
            // The last path segment of buildUri() is this Pref's store name, so a Pref of a store
            // with a different name is rejected even before a null value would be skipped.
            if (!buildUri().getLastPathSegment().equals(editor.prefName)) {
                throw new UnsupportedOperationException("Cannot bulk insert the property '" + key + "' of '" + buildUri().getLastPathSegment() + "' to a different model '" + editor.prefName + "'");
            }

            if (value == null) {
                return;
            }

            ContentValues values = new ContentValues();
            values.put("key", key);
            // Values of a type fillValues() cannot map are dropped without error.
            if (fillValues(values, value)) {
                editor.values.add(values);
            }
        }

        public String getKey() {
            return key;
        }

        protected abstract T readFromLocal();

        protected abstract T readFromProvider(); // for non-main process

        protected abstract T readFromMMKV();

        public T getDefaultValue() {
            return defaultValue;
        }

        /**
         * Returns null on any query exception; every reader treats null like an empty cursor and
         * returns the default.
         */
        protected final Cursor queryCursor(Uri uri) {
            Cursor cursor = null;
            try {
                cursor = mContentResolver.query(uri, null, null, null, null);
            } catch (Exception e) {
            }
            return cursor;
        }

        protected void insertToProvider(T value) {
            ContentValues values = new ContentValues();
            values.put("key", key);
            // Unsupported value types are not written at all.
            if (!fillValues(values, value)) {
                return;
            }
            try {
                mContentResolver.insert(buildUri(), values);
            } catch (final Exception e) {
                try {
                    ErrorReporter.logError(e);
                } catch (Throwable ignore) {
                }
            }
        }

        protected void putToLocal(T value) {
            // With an adapter the cache receives a JSON string; otherwise the raw boxed value.
            if (getGsonAdapter() != null) {
                mLocalClient.putValue(getPrefName(), getKey(), getGsonAdapter().toJson(value));
            } else {
                mLocalClient.putValue(getPrefName(), getKey(), value);
            }
        }

        protected void putValue(T value) {
            if (mIsEnableMMkv) {
                if (getGsonAdapter() != null) {
                    SpMigrateHelper.putValue(mMMKV, getKey(), getGsonAdapter().toJson(value));
                } else {
                    SpMigrateHelper.putValue(mMMKV, getKey(), value);
                }
                return;
            }
            if (mIsMainProcess) {
                putToLocal(value);
            } else {
                insertToProvider(value);
            }
        }

        /**
         * Null means the value is stored as a plain primitive or string; GsonPref overrides this
         * to store JSON.
         */
        protected TypeAdapter<T> getGsonAdapter() {
            return null;
        }

        @Override
        public String toString() {
            // Calls readValue() directly, so unlike getValue() a read failure propagates out of
            // toString().
            return "[key: " + key
                    + ", providerValue: " + readValue()
                    + ", default: " + defaultValue + "]";
        }

        protected final Uri buildUri() {
            String authority = SharedPrefProvider.getAuthority(mContext, SharedPrefProvider.class.getName());
            return new Uri.Builder().scheme(SCHEME)
                    .authority(authority).appendPath(getPrefName()).appendQueryParameter("key", key).build();
        }

        /**
         * With an adapter any value becomes a JSON string; otherwise only Boolean, Integer, Long,
         * String and Float are accepted, and any other type, for example Double, returns false.
         */
        private boolean fillValues(ContentValues values, T value) {
            if (getGsonAdapter() != null) {
                values.put("value", getGsonAdapter().toJson(value));
                return true;
            }

            if (value instanceof Boolean) {
                values.put("value", ((Boolean) value));
            } else if (value instanceof Integer) {
                values.put("value", ((Integer) value));
            } else if (value instanceof Long) {
                values.put("value", ((Long) value));
            } else if (value instanceof String) {
                values.put("value", ((String) value));
            } else if (value instanceof Float) {
                values.put("value", ((Float) value));
            } else {
                return false;
            }
            return true;
        }
    }

    public class BooleanPref extends Pref<Boolean> {
        public BooleanPref(String key, Boolean defaultValue) {
            super(key, defaultValue);
        }

        public BooleanPref(String key, Boolean defaultValue, boolean isInternal) {
            super(key, defaultValue, isInternal);
        }

        @Override
        protected Boolean readFromLocal() {
            return mLocalClient.getPrefs(getPrefName()).getBoolean(key, defaultValue);
        }

        @Override
        protected Boolean readFromMMKV() {
            return mMMKV.getBoolean(key, defaultValue);
        }

        @Override
        protected Boolean readFromProvider() {
            Boolean result;
            Cursor cursor = queryCursor(buildUri());
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                return defaultValue;
            }
            // Boolean.valueOf(String) is true only for "true" in any case; a null column gives
            // false, not the default.
            result = Boolean.valueOf(cursor.getString(0));
            cursor.close();
            return result;
        }

        public Boolean getBooleanValue() {
            return super.getValue();
        }

        /** The switch is on (a missing value counts as off). */
        public boolean isEnabled() {
            return Boolean.TRUE.equals(getValue());
        }

        public void setBooleanValue(Boolean value) {
            super.setValue(value);
        }

        public void setBooleanValueInBulk(Boolean value, BulkEditor editor) {
            super.setValueInBulk(value, editor);
        }
    }

    public class FloatPref extends Pref<Float> {
        public FloatPref(String key, Float defaultValue) {
            super(key, defaultValue);
        }

        @Override
        protected Float readFromProvider() {
            Float result;
            Cursor cursor = queryCursor(buildUri());
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                return defaultValue;
            }
            // Each provider reader takes column 0 of the first row and closes the cursor before
            // returning.
            result = cursor.getFloat(0);
            cursor.close();
            return result;
        }

        @Override
        protected Float readFromLocal() {

            // The typed getters take a primitive default, so a null defaultValue throws here and
            // getValue() turns that into the null default.
            return mLocalClient.getPrefs(getPrefName()).getFloat(key, defaultValue);
        }

        @Override
        protected Float readFromMMKV() {
            return mMMKV.getFloat(key, defaultValue);
        }

        public Float getFloatValue() {
            return super.getValue();
        }

        public void setFloatValue(Float value) {
            super.setValue(value);
        }

        public void setFloatValueInBulk(Float value, BulkEditor editor) {
            super.setValueInBulk(value, editor);
        }

    }

    /**
     * Stores T as JSON through a Gson adapter built from a lazily created TypeToken.
     */
    public class GsonPref<T> extends Pref<T> {
        private final Lazy<com.google.gson.reflect.TypeToken<T>> typeHolder;
        /**
         * Once non-null, getValue() returns it without reading the backend again, so later writes
         * from other processes are not seen; a null read is not cached and is retried on every
         * call.
         */
        private volatile T cachedValue = null;

        /**
         * U lets the default be any subtype of T.
         */
        public <U extends T> GsonPref(String key, U defaultValue, Lazy<com.google.gson.reflect.TypeToken<T>> type) {
            super(key, defaultValue);
            this.typeHolder = type;
        }

        @Override
        protected T readFromProvider() {
            T result;
            Cursor cursor = queryCursor(buildUri());
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                return defaultValue;
            }
            String json = cursor.getString(0);
            cursor.close();
            try {
                // A malformed string raises IOException and yields the default; other failures
                // propagate to getValue(), which also returns the default.
                result = getGsonAdapter().fromJson(json);
            } catch (IOException e) {
                result = defaultValue;
            }
            return result;
        }

        @Override
        protected T readFromLocal() {
            try {
                // IOException yields the default quietly; any other failure is reported first,
                // then also yields the default.
                return getGsonAdapter().fromJson(mLocalClient.getPrefs(getPrefName()).getString(key, ""));
            } catch (IOException e) {
                return defaultValue;
            } catch (Throwable e) {
                try {
                    ErrorReporter.logError(e);
                } catch (Throwable ignore) {
                }
                return defaultValue;
            }
        }

        @Override
        protected T readFromMMKV() {
            try {
                return getGsonAdapter().fromJson(mMMKV.getString(key, ""));
            } catch (IOException e) {
                return defaultValue;
            } catch (Throwable e) {
                try {
                    ErrorReporter.logError(e);
                } catch (Throwable ignore) {
                }
                return defaultValue;
            }
        }


        @Override
        protected TypeAdapter<T> getGsonAdapter() {
            // Prefers the Gson configured on SharePrefHelper, otherwise a new plain Gson on every
            // call; the TypeToken itself is built only once through typeHolder.
            com.google.gson.Gson gson = SharePrefHelper.getInstance().getGson();
            if (gson == null) {
                gson = new com.google.gson.Gson();
            }
            return gson.getAdapter(typeHolder.get());
        }

        @Override
        public T getValue() {
            // The cached object is returned by reference, so changing it in place also changes
            // what later calls return, without writing it back.
            if (cachedValue == null) {
                cachedValue = super.getValue();
            }
            return cachedValue;
        }

        @Override
        public void setValue(T value) {
            if (value != null) {
                // The cache is updated before the write, so it holds the new value even if the
                // write later fails or is dropped.
                cachedValue = value;
            }
            super.setValue(value);
        }

        @Override
        public void setValueInBulk(T value, BulkEditor editor) {
            if (value != null) {
                cachedValue = value;
            }
            super.setValueInBulk(value, editor);
        }
    }

    public class IntPref extends Pref<Integer> {
        public IntPref(String key, Integer defaultValue) {
            super(key, defaultValue);
        }

        @Override
        protected Integer readFromProvider() {
            Integer result;
            Cursor cursor = queryCursor(buildUri());
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                return defaultValue;
            }
            // A missing key returns the default only when no row comes back; a row present with a
            // NULL column yields 0 from getInt().
            result = cursor.getInt(0);
            cursor.close();
            return result;
        }

        @Override
        protected Integer readFromLocal() {

            return mLocalClient.getPrefs(getPrefName()).getInt(key, defaultValue);
        }

        @Override
        protected Integer readFromMMKV() {
            return mMMKV.getInt(key, defaultValue);
        }

        public Integer getIntValue() {
            return super.getValue();
        }

        public void setIntValueInBulk(Integer value, BulkEditor editor) {
            super.setValueInBulk(value, editor);
        }

        public void setIntValue(Integer value) {
            super.setValue(value);
        }

    }

    public class LongPref extends Pref<Long> {
        public LongPref(String key, Long defaultValue) {
            super(key, defaultValue);
        }

        @Override
        protected Long readFromProvider() {
            Long result;
            Cursor cursor = queryCursor(buildUri());
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                return defaultValue;
            }
            result = cursor.getLong(0);
            cursor.close();
            return result;
        }

        @Override
        protected Long readFromLocal() {
            return mLocalClient.getPrefs(getPrefName()).getLong(key, defaultValue);
        }

        @Override
        protected Long readFromMMKV() {
            return mMMKV.getLong(key, defaultValue);
        }

        public Long getLongValue() {
            return super.getValue();
        }

        public void setLongValue(Long value) {
            super.setValue(value);
        }

        public void setLongValueInBulk(Long value, BulkEditor editor) {
            super.setValueInBulk(value, editor);
        }
    }

    public class StringPref extends Pref<String> {
        public StringPref(String key, String defaultValue) {
            super(key, defaultValue);
        }

        @Override
        protected String readFromLocal() {
            return mLocalClient.getPrefs(getPrefName()).getString(key, defaultValue);
        }

        @Override
        protected String readFromProvider() {
            String result;
            Cursor cursor = queryCursor(buildUri());
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                return defaultValue;
            }
            // A row with a NULL column yields null here rather than the default.
            result = cursor.getString(0);
            cursor.close();
            return result;
        }

        @Override
        protected String readFromMMKV() {
            return mMMKV.getString(key, defaultValue);
        }

        public String getStringValue() {
            return super.getValue();
        }

        public void setStringValue(String value) {
            super.setValue(value);
        }

        public void setStringValueInBulk(String value, BulkEditor editor) {
            super.setValueInBulk(value, editor);
        }
    }
}
