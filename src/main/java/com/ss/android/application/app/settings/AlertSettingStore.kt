/*
 * Contract for storing the rate-prompt configuration and its enabled flag. The empty companion
 * allows extension members.
 */
package com.ss.android.application.app.settings

import com.ss.android.application.app.core.LoginPlatformConfig

interface AlertSettingStore {

    val rateInfo: LoginPlatformConfig

    fun setRateInfo(enabled: Boolean?, rateInfo: LoginPlatformConfig)

    fun isRateEnabled(): Boolean

    companion object
}
