/*
 * Keeps all of LargeImageNotificationView's behaviour and only overrides layoutId, so that
 * inherited binding is applied to notification_large_style_default instead.
 */
package com.ss.android.application.app.notify.style.classic

import android.content.Context
import com.bytedance.i18n.business.framework.push.service.PushImageFetcher
import com.ss.android.application.app.notify.model.PushMessageModel
import com.ss.android.article.mynews.br.R

class LargeStyleDefault(context: Context, model: PushMessageModel, imageLoader: PushImageFetcher?) : LargeImageNotificationView(context, model, imageLoader) {

    override val layoutId: Int
        get() = R.layout.notification_large_style_default
}
