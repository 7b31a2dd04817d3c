package com.bytedance.i18n.business.framework.push.service

/**
 * Sends the new app language to the push server.
 */
interface LanguageChangeService {
    fun onAppLanguageChanged()
}
