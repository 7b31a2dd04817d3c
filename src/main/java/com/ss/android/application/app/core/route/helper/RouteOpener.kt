package com.ss.android.application.app.core.route.helper

import android.content.Context
import com.bytedance.router.Router

/**
 * Opens the app's pages by route. init readies the route table of this process, so routes opened later (deep links,
 * pushes, guides) find their pages.
 */
object RouteOpener {
    @JvmStatic
    fun init(context: Context) {
        Router.init(context)
    }
}
