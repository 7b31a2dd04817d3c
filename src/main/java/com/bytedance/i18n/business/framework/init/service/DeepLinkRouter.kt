/*
 * Declares URI routing: building an Intent for a URI, handling a URI directly, and opening a
 * profile by url and media id. The aliases launch, resolveIntent and open forward their arguments
 * unchanged.
 */
package com.bytedance.i18n.business.framework.init.service

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ss.android.framework.statistic.helper.EventParamHelper

interface DeepLinkRouter {
    /**
     * Nullable, so callers of resolveIntent must check the result as well.
     */
    fun createIntent(context: Context, uri: Uri): Intent?

    fun handle(
        context: Context,
        eventParamHelper: EventParamHelper,
        uri: Uri
    )

    /**
     * The profile's url and the media id as a raw Long.
     */
    fun openProfile(
        context: Context,
        eventParamHelper: EventParamHelper,
        url: String,
        mediaID: Long
    )

    fun launch(context: Context, eventParamHelper: EventParamHelper, uri: Uri) =
        handle(context, eventParamHelper, uri)

    fun resolveIntent(context: Context, uri: Uri): Intent? = createIntent(context, uri)

    fun open(context: Context, eventParamHelper: EventParamHelper, url: String, mediaID: Long) =
        openProfile(context, eventParamHelper, url, mediaID)
}
