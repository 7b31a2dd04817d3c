/*
 * Pairs the collapsed small-image view with the expanded large-image view for one model. Both
 * default to being built from the same context, model and loader, and either holder can be
 * replaced by passing another RemoteViewsHolder.
 */
package com.ss.android.application.app.notify.style.classic

import android.content.Context
import com.bytedance.i18n.business.framework.push.service.PushImageFetcher
import com.ss.android.application.app.notify.model.PushMessageModel
import com.ss.android.application.app.notify.view.DualNotificationViews
import com.ss.android.application.app.notify.view.RemoteViewsHolder

class SmallAndLargeNotificationView(
    context: Context,
    model: PushMessageModel,
    imageLoader: PushImageFetcher? = null,
    smallRvHolder: RemoteViewsHolder = SmallImageNotificationView(context, model, imageLoader),
    largeRvHolder: RemoteViewsHolder = LargeImageNotificationView(context, model, imageLoader)
) : DualNotificationViews(
    context, model, imageLoader,
    smallRvHolder, largeRvHolder
)
