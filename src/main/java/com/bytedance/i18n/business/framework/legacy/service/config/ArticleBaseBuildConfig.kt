package com.bytedance.i18n.business.framework.legacy.service.config

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants

/**
 * The build's identity for the article modules, read from AppConstants (which the Application fills
 * before anything else runs), plus the few settings that only these modules use.
 */
object ArticleBaseBuildConfig {
    val APP_NAME: String get() = AppConstants.APP_NAME
    val APP_ID: String get() = AppConstants.APP_ID_STRING
    val PKG_NAME: String get() = AppConstants.PACKAGE_NAME
    val APP_VERSION_NAME: String get() = AppConstants.APP_VERSION_NAME
    val APP_VERSION_CODE: Int get() = AppConstants.APP_VERSION_CODE

    /** The version name shown in the store. */
    val GP_VERSION_NAME: String get() = AppConstants.VERSION_NAME_SHORT
    val isDebug: Boolean get() = AppConstants.IS_DEBUG

    /** How many failed start-up preloads are tolerated before preloading stays off. */
    const val preloadLimit = 3

    /** Whether picked media is copied to the cache before upload. */
    const val CACHE_ENABLED = true

    /** This build sets no platform code. */
    const val PLATFORM_CODE = 0
}
