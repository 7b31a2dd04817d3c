package com.bytedance.i18n.business.framework.legacy.service.uri

import com.ss.android.framework.prefs.PrefStore
import java.util.HashMap

interface UriRegistry {
    fun getStore(): PrefStore.BooleanPref

    /**
     * Map keyed by String, held in a Gson-backed pref.
     */
    fun getRegistry(): PrefStore.GsonPref<HashMap<String, BehotRange>>
}
