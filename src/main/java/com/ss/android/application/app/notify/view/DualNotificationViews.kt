/*
 * Exposes one holder as the collapsed view and an optional one as the expanded view.
 */
package com.ss.android.application.app.notify.view

import android.content.Context
import android.widget.RemoteViews
import com.bytedance.i18n.business.framework.push.service.PushImageFetcher
import com.ss.android.application.app.notify.model.PushMessageModel

open class DualNotificationViews(
    context: Context,
    model: PushMessageModel,
    imageLoader: PushImageFetcher?,
    private val smallRvHolder: RemoteViewsHolder,
    private val largeRvHolder: RemoteViewsHolder?
) : AbstractNotificationViews(context, model, imageLoader) {

    /**
     * Each read calls buildRemoteViews again, which rebinds into that holder's same RemoteViews.
     * largeView is null when there is no large holder or it returns null.
     */
    override val smallView: RemoteViews?
        get() = smallRvHolder.buildRemoteViews()

    override val largeView: RemoteViews?
        get() = largeRvHolder?.buildRemoteViews()
}
