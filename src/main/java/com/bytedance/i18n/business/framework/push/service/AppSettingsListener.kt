/*
 * Receives one app setting typed as Any, so any value is accepted.
 */
package com.bytedance.i18n.business.framework.push.service

interface AppSettingsListener {
    fun fromAppSetting(appSetting: Any)

}
