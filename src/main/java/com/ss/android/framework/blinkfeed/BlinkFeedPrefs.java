/*
 * Declares a preference store named blink_feed_model with two entries: a boolean flag that
 * defaults to false, and a Gson-serialized map from string keys to FeedCursor that starts empty.
 * getStore exposes the flag and getRegistry exposes the map. The migration version is 0 and
 * onMigrate does nothing.
 */
package com.ss.android.framework.blinkfeed;

import com.bytedance.i18n.business.framework.legacy.service.blinkfeed.FeedCursor;
import com.bytedance.i18n.business.framework.legacy.service.uri.UriRegistry;
import com.google.gson.reflect.TypeToken;
import com.ss.android.framework.prefs.PrefStore;

import java.util.HashMap;

public class BlinkFeedPrefs extends PrefStore implements UriRegistry {

    public BooleanPref deleteHistoryFlag = new BooleanPref("need_delete_blink_feed_history", false);

    @Override
    public BooleanPref getStore() {
        return deleteHistoryFlag;
    }

    public GsonPref<HashMap<String, FeedCursor>> cursorMap = new GsonPref("cursor_map", new HashMap<String, FeedCursor>(), new Lazy<TypeToken<HashMap<String, FeedCursor>>>() {
        @Override
        protected TypeToken<HashMap<String, FeedCursor>> create() {
            // The anonymous subclass keeps the full generic type, so Gson can rebuild
            // HashMap<String, FeedCursor> values instead of untyped maps.
            return new TypeToken<HashMap<String, FeedCursor>>() {
            };
        }
    });

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected String getPrefName() {
        return "blink_feed_model";
    }

    @Override
    protected void onMigrate(final int fromVersion) {
    }

    @Override
    public GsonPref<HashMap<String, FeedCursor>> getRegistry() {
        return cursorMap;
    }
}
