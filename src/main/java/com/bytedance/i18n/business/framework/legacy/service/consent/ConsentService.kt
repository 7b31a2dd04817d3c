package com.bytedance.i18n.business.framework.legacy.service.consent

import com.ss.android.framework.prefs.PrefStore

/**
 * The user's consent to personalised ads.
 */
interface ConsentService {
    fun getConsentSetting(): PrefStore.BooleanPref
}
