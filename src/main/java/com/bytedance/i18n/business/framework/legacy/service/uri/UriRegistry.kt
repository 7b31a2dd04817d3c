package com.bytedance.i18n.business.framework.legacy.service.uri

import com.bytedance.i18n.business.framework.legacy.service.blinkfeed.FeedCursor
import com.ss.android.framework.prefs.PrefStore
import java.util.HashMap

interface UriRegistry {
    fun getStore(): PrefStore.BooleanPref

    /**
     * Each BlinkFeed stream's cursor (the behot_time range delivered so far), keyed by stream id,
     * held in a Gson-backed pref.
     */
    fun getRegistry(): PrefStore.GsonPref<HashMap<String, FeedCursor>>
}
