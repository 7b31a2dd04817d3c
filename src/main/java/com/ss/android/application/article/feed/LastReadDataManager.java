/*
 * Keeps the last-read position of non-waterfall feed categories, one record per category id, in an
 * in-memory map and persists the whole map as one JSON array. The map is loaded once, when an
 * instance is built: from the init settings service if it reports that initialization is done,
 * otherwise from shared preferences. Each put or remove rewrites the full JSON to both stores.
 * getInstance hands out a weakly referenced instance, so once it is collected the next call builds
 * a fresh one, which reloads from storage.
 */
package com.ss.android.application.article.feed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.bytedance.i18n.business.framework.init.service.InitSettings;
import com.bytedance.i18n.business.framework.init.service.InitStatus;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.prefs.SharedPrefsCompat;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取、保存非瀑布流栏目的上次阅读位置
 */
public class LastReadDataManager {
    private static WeakReference<LastReadDataManager> instance;
    private static Object instanceLock = new Object();
    private HashMap<String, LastReadItem> lastReadMap;
    private SharedPreferences preferences;

    private LastReadDataManager(SharedPreferences p) {
        preferences = p;
        loadFromPreferences();
    }

    public static LastReadDataManager getInstance() {
        LastReadDataManager result = instance == null ? null : instance.get();
        if (result == null) {
            synchronized (instanceLock) {
                // The reference is read again under the lock, so two threads that both pass the
                // first check build only one instance.
                result = instance == null ? null : instance.get();
                if (result == null) {
                    SharedPreferences sharedPreferences = ArticleApplication.getInstance().getSharedPreferences("app_setting", Context.MODE_PRIVATE);
                    LastReadDataManager stateManager = new LastReadDataManager(sharedPreferences);
                    instance = new WeakReference<LastReadDataManager>(stateManager);
                    result = stateManager;
                }
            }
        }
        return result;
    }

    private void loadFromPreferences() {
        // Before initialization completes, only the preference copy under "sp_key_last_read" is
        // read.
        boolean settingsInited = ServiceManager.getServiceOrNull(InitStatus.class).isInited();
        String jsonString = settingsInited ? ServiceManager.getServiceOrNull(InitSettings.class).getLastReadJson() : preferences.getString("sp_key_last_read", "");
        lastReadMap = parseAll(jsonString);

        // parseAll returns null for empty, malformed or zero-element JSON, so the map is never
        // null after loading, and getItem and putItem rely on that.
        if (null == lastReadMap) {
            lastReadMap = new HashMap<>();
        }
    }

    private static String serializeAll(final HashMap<String, LastReadItem> lastReadMap) {
        // An empty map becomes an empty string, which parseAll reads back as no data; entries that
        // toJson rejects, including null values left by removeItem, are skipped.
        if (lastReadMap == null || lastReadMap.size() == 0) {
            return "";
        }
        final JSONArray array = new JSONArray();
        for (LastReadItem item : lastReadMap.values()) {
            final JSONObject object = LastReadItem.toJson(item);
            if (object != null) {
                array.put(object);
            }
        }

        final String s = array.toString();
        Logger.debug("LastReadDataManager", "serilizeAll:" + s);
        return s;
    }

    @Nullable
    private static HashMap<String, LastReadItem> parseAll(String json) {
        Logger.debug("LastReadDataManager", "parseAll:" + json);
        if (StringUtils.isEmpty(json)) {
            return null;
        }

        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(json);

            int count = jsonArray.length();
            if (count == 0) {
                return null;
            }

            final HashMap<String, LastReadItem> data = new HashMap<>();
            for (int i = 0; i < count; i++) {
                // getJSONObject throws on an element that is not an object, which aborts the whole
                // parse and discards the entries already read.
                final JSONObject object = jsonArray.getJSONObject(i);
                final LastReadItem item = LastReadItem.fromJson(object);
                if (item != null) {
                    // Records are keyed by categoryId, so a later record for the same category
                    // replaces an earlier one.
                    data.put(item.categoryId, item);
                }
            }
            Logger.debug("LastReadDataManager", "解析成功,有 " + data.size() + " 个元素");
            return data;
        }
        catch (JSONException e) {
            return null;
        }
    }

    @Nullable
    public LastReadItem getItem(String categoryId) {
        if (StringUtils.isEmpty(categoryId)) {
            return null;
        }

        return lastReadMap.get(categoryId);
    }

    public void putItem(String categoryId, long time, long pendingTime, long behotTime ) {
        // A time of 0 passes this check, but toJson drops items whose time is not above 0, so such
        // an entry exists only in memory until the instance is rebuilt.
        if (StringUtils.isEmpty(categoryId) || time < 0 || behotTime < 0) {
            return;
        }
        final LastReadItem item = new LastReadItem();
        item.time = time;
        item.pendingTime = pendingTime;
        item.behotTime = behotTime;
        item.categoryId = categoryId;
        lastReadMap.put(categoryId, item);
        final String json = serializeAll(lastReadMap);

        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sp_key_last_read", json);
        SharedPrefsCompat.apply(editor);
        // The same JSON also goes to the settings service, so reads made after initialization see
        // this update.
        ServiceManager.getServiceOrNull(InitSettings.class).setLastReadJson(json);
    }

    public void removeItem(String categoryId) {
        if (StringUtils.isEmpty(categoryId)) {
            return;
        }
        if (lastReadMap.containsKey(categoryId)) {
            // The key is kept with a null value rather than removed; getItem then returns null for
            // it and serializeAll leaves it out.
            lastReadMap.put(categoryId,null);
        }
        final String json = serializeAll(lastReadMap);

        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sp_key_last_read", json);
        SharedPrefsCompat.apply(editor);
        ServiceManager.getServiceOrNull(InitSettings.class).setLastReadJson(json);
    }

    /**
     * Returns true only when the category is found and its list style is anything other than
     * "waterfall"; an unknown category gives false.
     */
    public boolean isNonWaterfallCategory(String categoryId, int categoryType) {
        final CategoryItem categoryItem = CategoryManager.getInstance(BaseApplication.getInstance())
                .getCategoryItem(categoryId, categoryType);
        if (categoryItem != null) {
            if (!"waterfall".equals(categoryItem.getListStyle()))
                return true;
        }
        return false;
    }
}
