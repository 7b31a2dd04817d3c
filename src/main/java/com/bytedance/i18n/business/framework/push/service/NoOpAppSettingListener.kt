package com.bytedance.i18n.business.framework.push.service

class NoOpAppSettingListener : AppSettingListener{
    /**
     * Ignores every setting passed in, whatever its type.
     */
    override fun fromAppSetting(setting: Any) {

    }
}
