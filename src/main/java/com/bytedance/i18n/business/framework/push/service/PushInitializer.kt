package com.bytedance.i18n.business.framework.push.service

/**
 * Starts push once the app's delayed initialisation runs.
 */
interface PushInitializer {
    fun init()
}
