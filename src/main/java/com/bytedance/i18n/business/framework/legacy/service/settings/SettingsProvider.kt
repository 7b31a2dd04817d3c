/*
 * Declares initialization with a context, a version string, default and cached values per key, and
 * an enabled flag.
 */
package com.bytedance.i18n.business.framework.legacy.service.settings

import android.content.Context

interface SettingsProvider {
    fun initialize(context: Context)

    val version: String

    fun getDefaultValue(settingKey: String): String

    fun getCachedValue(settingKey: String): String

    var isEnabled: Boolean

    companion object
}
