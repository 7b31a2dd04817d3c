package com.bytedance.i18n.business.framework.legacy.service.app

/**
 * Switches of the app config that push reads.
 */
interface AppConfigService {
    fun isDebugMode(): Boolean

    /** Whether the workaround for notifications on Android 8.1 is on. */
    fun isPushFixEnabled(): Boolean
}
