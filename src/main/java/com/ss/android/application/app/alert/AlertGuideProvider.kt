/*
 * Supplies guide controllers backed by AlertManager.
 */
package com.ss.android.application.app.alert

import android.content.Context
import com.bytedance.i18n.business.guide.service.GuideCallback
import com.bytedance.i18n.business.guide.service.GuideControllerFactory

class AlertGuideProvider : GuideControllerFactory {
    override fun createGuideController(context: Context): GuideCallback {
        // A new AlertManager is created for each request and bound to the given context.
        return AlertManager(context)
    }
}
