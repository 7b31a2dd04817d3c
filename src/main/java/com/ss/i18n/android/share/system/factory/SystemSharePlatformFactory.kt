/*
 * Plugs system sharing into the share framework. It claims only the SYSTEM platform and builds a
 * SystemShareService when the model is a SystemPollenModel. For any other model type it returns
 * null, so the caller gets no helper.
 */
package com.ss.i18n.android.share.system.factory

import android.app.Activity
import android.content.Context
import com.ss.i18n.android.share.system.service.SystemShareService
import com.ss.i18n.share.config.SystemPollenModel
import com.ss.i18n.share.helper.ShareHelper
import com.ss.i18n.share.helper.ShareHelperProvider
import com.ss.i18n.share.model.IPollenModel
import com.ss.i18n.share.service.PollenSharePlatform

class SystemSharePlatformFactory : ShareHelperProvider<SystemPollenModel> {

    override fun isSupported(platform: PollenSharePlatform, context: Context): Boolean {
        return platform == PollenSharePlatform.SYSTEM
    }

    override fun createService(pollenModel: IPollenModel, activity: Activity): ShareHelper<SystemPollenModel>? {
        if (pollenModel is SystemPollenModel) {
            return SystemShareService(pollenModel, activity)
        }
        return null
    }
}
