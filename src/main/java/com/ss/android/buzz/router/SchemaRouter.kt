/*
 * Turns a Uri into a SmartRouter route by copying its query parameters onto the route. The topbuzz
 * /buzz/main target starts as a new, top-cleared task, and other URIs open with the caller's
 * bundle. getSchemaInfo always returns the one SchemaRouterAdapter created with this router. Any
 * exception while dispatching yields false, and a null uri yields false plus a toast shown only in
 * debug mode.
 */
package com.ss.android.buzz.router

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import com.bytedance.router.SmartRoute
import com.bytedance.router.SmartRouter
import com.ss.android.application.app.schema.SchemaRouterAdapter
import com.ss.android.application.app.schema.api.SchemeRouter
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.kit.Logger

class SchemaRouter : SchemeRouter {
    private val handler: SchemaHandler = SchemaRouterAdapter()
    override fun getSchemaInfo(): SchemaHandler = handler

    override fun handle(context: Context, uri: Uri?, bundle: Bundle?, helper: EventParamHelper?): Boolean {
        if (uri != null) {
            try {
                dispatch(context, uri, bundle, helper)
                return true
            } catch (e: Exception) {
                return false
            }
        }
        if (Logger.isDebugMode()) {
            ToastUtils.show(R.string.uri_not_found, Toast.LENGTH_SHORT)
        }
        return false
    }

    private fun dispatch(context: Context, uri: Uri, bundle: Bundle?, helper: EventParamHelper?) {
        val smartRouter = SmartRouter.buildRoute(context, uri.toString())
        // Each parameter is first added under its own name. activity_name and activityName are
        // also added as extra_from, and other names are added again under the same key. For
        // example, ?id=5&activity_name=feed gives id=5, activity_name=feed and extra_from=feed.
        uri.queryParameterNames.forEach {
            smartRouter.withParam(it, uri.getQueryParameter(it))
            // The activity name parameter is also passed on as the source of the navigation
            when (it) {
                "activity_name" -> {
                    smartRouter.withParam("extra_from", uri.getQueryParameter(it))
                }
                "activityName" -> {
                    smartRouter.withParam("extra_from", uri.getQueryParameter(it))
                }
                else -> {
                    smartRouter.withParam(it, uri.getQueryParameter(it))
                }
            }
        }

        // When the main page route has already started its activity, the generic open below is
        // skipped.
        if (handleMainBuzzUri(context, smartRouter, bundle, helper, uri)) {
            return
        }

        if (helper != null) {
            // With a helper, its packParams result built from the bundle is used as route params
            // in place of the raw bundle.
            smartRouter.withParam(helper.packParams(bundle)).open()
        } else {
            smartRouter.withParam(bundle).open()
        }
    }

    /**
     * Requires host topbuzz and a path exactly equal to /buzz/main.
     */
    private fun isBuzzMainUri(uri: Uri) =
            "topbuzz" == uri.host && "/buzz/main" == uri.path
    
    private fun handleMainBuzzUri(context: Context, smartRouter: SmartRoute, bundle: Bundle?, helper: EventParamHelper?, uri: Uri) : Boolean {
        if (isBuzzMainUri(uri)) {
            val router = if (helper != null) {
                smartRouter.withParam(helper.packParams(bundle))
            } else {
                smartRouter
            }

            // If buildIntent yields null nothing starts, yet true is still returned. NEW_TASK
            // permits starting from a non-activity context, and CLEAR_TOP finishes activities
            // above an existing main screen.
            router.buildIntent()?.apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(this)
            }

            return true
        } else {
            return false
        }
    }
}
