/*
 * Base for NotificationViews implementations; it holds the context, model and loader privately,
 * and smallView and largeView are left to subclasses.
 */
package com.ss.android.application.app.notify.view

import android.content.Context
import com.bytedance.i18n.business.framework.push.service.PushImageFetcher
import com.ss.android.application.app.notify.model.PushMessageModel

abstract class AbstractNotificationViews(
    private val context: Context,
    private val model: PushMessageModel,
    private val imageLoader: PushImageFetcher?
) : NotificationViews
