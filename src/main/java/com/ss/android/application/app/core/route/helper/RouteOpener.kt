package com.ss.android.application.app.core.route.helper

import android.content.Context
import com.bytedance.i18n.flutter.business.service.FlutterService
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.router.Router
import com.ss.android.application.app.core.router.route.callback.RouteCallback

/**
 * Opens the app's pages by route. init readies the route table of this process, so routes opened later (deep links,
 * pushes, guides) find their pages. open hands a page path ("/HashtagListPage") and its arguments to the page
 * service that draws such pages (FlutterService).
 */
object RouteOpener {
    @JvmStatic
    fun init(context: Context) {
        Router.init(context)
    }

    @JvmStatic
    @JvmOverloads
    fun open(context: Context, path: String, params: Map<String, Any?>?, callback: RouteCallback? = null) {
        val args = params?.let { map -> HashMap<String, Any>().apply { map.forEach { (k, v) -> if (v != null) put(k, v) } } }
        ServiceManager.getService(FlutterService::class.java).openPage(context, path, args)
    }
}
