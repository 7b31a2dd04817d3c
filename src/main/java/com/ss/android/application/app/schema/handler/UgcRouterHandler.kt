/*
 * Handles the show_ugc_dialog scheme action as a SchemeUrlHandler. The action is added to the
 * inherited supportedActions set at construction, and tryHandle accepts only actions found in that
 * set. A matching action starts a coroutine on the ThreadPools dispatcher when the context is an
 * Activity, and tryHandle then reports the action as handled.
 */
package com.ss.android.application.app.schema.handler

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.ss.android.application.app.schema.routing.base.BaseSchemeHandler
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.ThreadPools
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UgcRouterHandler : BaseSchemeHandler() {

    init {
        supportedActions.add("show_ugc_dialog")
    }

    fun isSupportedAction(action: String?): Boolean {
        return supportedActions.contains(action)
    }

    override fun tryHandle(
        context: Context,
        action: String?,
        uri: Uri,
        eventParamHelper: EventParamHelper
    ): Boolean {
        // A null or unregistered action returns false, so a dispatcher moves on and tries the next
        // handler.
        if (isSupportedAction(action)) {
            when (action) {
                "show_ugc_dialog" -> {
                    showUgcPostDialog(context, uri)
                    // Returns true even when the context is not an Activity and nothing is
                    // launched.
                    return true
                }
                else -> {
                    return false
                }
            }
        }
        return false
    }

    private fun showUgcPostDialog(context: Context, uri: Uri) {
        if (context is Activity) {
            CoroutineScope(ThreadPools.dispatcher()).launch {
                val enterFrom: String? = uri.getQueryParameter("enter_from")
            }
        }
    }

    companion object
}
