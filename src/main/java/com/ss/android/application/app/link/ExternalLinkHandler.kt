package com.ss.android.application.app.link

import android.app.Activity
import android.net.Uri
import com.ss.android.framework.statistic.helper.EventParamHelper

/**
 * Implementers override handleLink; one that doesn't returns false for every link, so callers
 * handle it themselves.
 */
interface ExternalLinkHandler {
    /**
     * Attempt to handle an external link.
     *
     * @return true if the link was handled; by default no link is handled
     */
    fun handleLink(
            activity: Activity?,
            uri: Uri?,
            callback: NavigationCallback?,
            eventParamHelper: EventParamHelper?
    ): Boolean {
        return false
    }
}
