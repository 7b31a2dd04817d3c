/*
 * An AppSettingsListener that ignores every setting object it is handed.
 */
package com.bytedance.i18n.business.framework.push.service

class NoOpAppSettingListener : AppSettingsListener{
    override fun fromAppSetting(setting: Any) {

    }
}
