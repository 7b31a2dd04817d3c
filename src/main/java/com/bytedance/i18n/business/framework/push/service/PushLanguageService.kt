package com.bytedance.i18n.business.framework.push.service

/**
 * Tells push that the app language changed.
 */
interface PushLanguageService {
    fun handleAppLanguageChanged()
}
