/*
 * Inert store: writes are ignored, rating is always reported as disabled, and each read of
 * rateInfo builds a new default LoginPlatformConfig.
 */
package com.ss.android.application.app.settings

import com.ss.android.application.app.core.LoginPlatformConfig

class NoOpAlertSettingStore : AlertSettingStore {
    override val rateInfo: LoginPlatformConfig
        get() = LoginPlatformConfig()

    override fun setRateInfo(enabled: Boolean?, rateInfo: LoginPlatformConfig) {}

    override fun isRateEnabled(): Boolean = false

}
