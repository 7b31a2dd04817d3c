/*
 * Chooses which notification view set to build for a push message.
 */
package com.ss.android.application.app.notify.view

import android.content.Context
import com.bytedance.i18n.business.framework.push.service.PushImageFetcher
import com.ss.android.application.app.notify.model.PushMessageModel
import com.ss.android.application.app.notify.style.classic.DefaultDualStyle
import com.ss.android.application.app.notify.style.classic.DefaultDualStyleAlt
import com.ss.android.application.app.notify.style.classic.SmallAndLargeNotificationView
import com.ss.android.application.app.notify.style.newv1.NewStyleV1Dual

object NotificationViewFactory {
    fun createView(context: Context, model: PushMessageModel, imageLoader: PushImageFetcher?): NotificationViews {
        // The first matching check wins. For example, a video model with mPushStyle 2 gets
        // DefaultDualStyle, and on API 24 or later with mPushDisplayStyleNew 1 it gets
        // NewStyleV1Dual.
        return when {
            NotificationStyleFlags.isNewDisplayStyle(model) -> NewStyleV1Dual(context, model, imageLoader)
            NotificationStyleFlags.hasPushStyle(model) -> DefaultDualStyle(context, model, imageLoader)
            NotificationStyleFlags.hasCustomContent(model) -> SmallAndLargeNotificationView(context, model, imageLoader)
            else -> DefaultDualStyleAlt(context, model, imageLoader)
        }
    }
}
