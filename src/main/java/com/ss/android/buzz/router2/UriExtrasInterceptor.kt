/*
 * Copies selected URL query values into the request extras for every route and never stops the
 * route. Later interceptors and pages can then read those values from the bundle.
 */
package com.ss.android.buzz.router2

import android.content.Context
import android.net.Uri
import com.bytedance.router.RouteRequest
import com.bytedance.router.interceptor.RouteInterceptor

class UriExtrasInterceptor: RouteInterceptor {

    override fun matches(request: RouteRequest?): Boolean {
        return true
    }

    override fun intercept(context: Context, request: RouteRequest?): Boolean {
        if (request == null) {
            return false
        }
        val uri = request.uri ?: return false
        // If parsing the url string throws, the already parsed request uri is used instead.
        val finalUri = try {
            Uri.parse(request.url)
        } catch (e: Exception) {
            uri
        }

        // Extra fields that may be accessed
        val groupId = finalUri.optLongParam("group_id", -1L)
        val itemId = finalUri.optLongParam("item_id", -1L)
        val topicId = finalUri.optLongParam("topic_id", -1L)
        val aggrType = finalUri.optIntParam("aggr_type", -1)
        val sections = finalUri.optParameterString("section", "")

        // Each -1 default marks an absent or non-numeric value, which is then left out of the
        // extras; a blank section is skipped too.
        if (groupId != -1L) request.extra.putExtra("group_id",groupId)
        if (itemId != -1L) request.extra.putExtra("item_id",itemId)
        if (aggrType != -1) request.extra.putExtra("aggr_type",aggrType)
        if (!sections.isNullOrBlank()) request.extra.putExtra("section",sections)
        if (topicId != -1L) request.extra.putExtra("topic_id",topicId)
        return false
    }
}
