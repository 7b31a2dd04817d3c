package com.bytedance.i18n.business.framework.legacy.service.layout

import com.ss.android.application.app.core.AppData

/**
 * The detail layout as the app's settings (AppData) hold it.
 */
class AppDataLayoutService : LayoutService {
    override fun isV40Enabled(): Boolean = AppData.getInstance().isV40LayoutEnabled()
}
