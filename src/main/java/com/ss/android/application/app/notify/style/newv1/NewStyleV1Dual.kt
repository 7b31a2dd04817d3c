/*
 * Pairs a compact and an expanded v1 view for one push message via DualNotificationViews.
 */
package com.ss.android.application.app.notify.style.newv1

import android.content.Context
import com.bytedance.i18n.business.framework.push.service.PushImageFetcher
import com.ss.android.application.app.notify.model.PushMessageModel
import com.ss.android.application.app.notify.view.DualNotificationViews
import com.ss.android.application.app.notify.view.RemoteViewsHolder

/**
 * The default large holder builds nothing when no image can be fetched, while the default small
 * holder always builds, so only the compact view is then available.
 */
class NewStyleV1Dual(
    context: Context,
    model: PushMessageModel,
    imageLoader: PushImageFetcher? = null,
    smallRvHolder: RemoteViewsHolder = NewStyleV1Small(
        context,
        model,
        imageLoader
    ),
    largeRvHolder: RemoteViewsHolder = NewStyleV1Large(
        context,
        model,
        imageLoader
    )
) : DualNotificationViews(context, model, imageLoader, smallRvHolder, largeRvHolder)
