/*
 * Pairs a compact and an expanded view for one push message by passing both holders to
 * DualNotificationViews.
 */
package com.ss.android.application.app.notify.style.classic

import android.content.Context
import com.bytedance.i18n.business.framework.push.service.PushImageFetcher
import com.ss.android.application.app.notify.model.PushMessageModel
import com.ss.android.application.app.notify.view.DualNotificationViews
import com.ss.android.application.app.notify.view.RemoteViewsHolder

/**
 * Unless the caller passes its own holders, the small one is a SmallStyleDefault and the large one
 * a LargeStyleDefault, both sharing the same context, model and image loader.
 */
class DefaultDualStyleAlt(
    context: Context,
    model: PushMessageModel,
    imageLoader: PushImageFetcher? = null,
    smallRvHolder: RemoteViewsHolder = SmallStyleDefault(
        context,
        model,
        imageLoader
    ),
    largeRvHolder: RemoteViewsHolder = LargeStyleDefault(
        context,
        model,
        imageLoader
    )
) : DualNotificationViews(context, model, imageLoader, smallRvHolder, largeRvHolder)
