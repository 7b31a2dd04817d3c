/*
 * Context-aware service whose attach hook calls PrivacySettingActivity.start and whose label is
 * MineActionHandler's gender text for the given context.
 */
package com.bytedance.i18n.business.topbuzzBase

import android.content.Context
import com.bytedance.i18n.business.topbuzzBase.service.ContextAwareService
import com.ss.android.application.app.mine.PrivacySettingActivity
import com.ss.android.application.app.mine.MineActionHandler

class TopbuzzSettingsServiceImpl : ContextAwareService {
    override fun onContextAttached(context: Context) {
        PrivacySettingActivity.start(context)
    }

    override fun getContextLabel(context: Context): String {
        return MineActionHandler.getGenderText(context)
    }
}
