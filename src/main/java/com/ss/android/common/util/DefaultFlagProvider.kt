/*
 * Reports the support flag from AppConstants, while enabled and available always return false
 * whatever the runtime state is.
 */
package com.ss.android.common.util

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.ss.android.utils.StatusProvider

class DefaultFlagProvider : StatusProvider {
    override fun isSupported(): Boolean {
        return AppConstants.IS_SUPPORTED
    }

    override fun isEnabled(): Boolean {
        return false
    }

    override fun isAvailable(): Boolean {
        return false
    }
}
