package com.bytedance.i18n.business.framework.push.service

interface AppSettingListener {
    /**
     * appSetting is typed Any, so implementations must cast it themselves.
     */
    fun fromAppSetting(appSetting: Any)

}
