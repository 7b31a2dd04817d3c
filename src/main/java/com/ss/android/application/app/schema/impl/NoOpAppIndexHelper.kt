/*
 * Implements AppIndexHelper with fixed results. Both URL conversions return an empty string, and
 * createAppAction ignores its arguments and builds an Action from empty strings and Uri.EMPTY.
 */
package com.ss.android.application.app.schema.impl

import android.net.Uri
import com.google.android.gms.appindexing.Action
import com.ss.android.application.app.schema.api.AppIndexHelper

/**
 * No-op implementation
 */
class NoOpAppIndexHelper: AppIndexHelper {

    override fun toDeepLinkUrl(deepLink: String): String {
        return ""
    }

    override fun createAppAction(title: String, url: String): Action {
        return Action.newAction("", "", Uri.EMPTY)
    }

    override fun toAppIndexUrl(appIndexUrl: String): String {
        return ""
    }
}
