/*
 * Registers global router interceptors once schema setup completes. They are added in a fixed
 * order: uri extras, event, super topic click event, then a rewrite of old buzz topic detail urls.
 */
package com.ss.android.buzz.router2.registry

import android.content.Context
import com.bytedance.router.RouteIntent
import com.bytedance.router.Router
import com.bytedance.router.interceptor.RouteInterceptor
import com.ss.android.application.app.schema.api.SchemaCallback
import com.ss.android.buzz.router2.EventInterceptor
import com.ss.android.buzz.router2.SuperTopicClickEventInterceptor
import com.ss.android.buzz.router2.UriExtrasInterceptor

/**
 * @Desc 路由相关服务
 */

class RouteRegistrar : SchemaCallback {
    override fun onComplete() {
        // 全局注册路由拦截器
        Router.addInterceptor(UriExtrasInterceptor())
        Router.addInterceptor(EventInterceptor())
        Router.addInterceptor(SuperTopicClickEventInterceptor())
        Router.addInterceptor(TopicDetailRouteInterceptor())
    }

    /**
     * 将//buzz/topic_detail_v2的路由重定向到//supertopic/topic_detail
     */
    internal class TopicDetailRouteInterceptor : RouteInterceptor {
        override fun rewriteUrl(
            context: Context,
            routeIntent: RouteIntent
        ): Boolean {
            // A plain substring replace. A url containing //buzz/topic_detail_v2?id=1 becomes
            // //supertopic/topic_detail?id=1, and urls without that text pass through unchanged.
            routeIntent.url = routeIntent.url.replace("//buzz/topic_detail_v2", "//supertopic/topic_detail")
            return false
        }

        /**
         * Matches only when the host is exactly buzz and the path is exactly /topic_detail_v2.
         */
        override fun matchesTopicDetailRoute(routeIntent: RouteIntent): Boolean {
            return "/topic_detail_v2" == routeIntent.path && "buzz" == routeIntent.host
        }
    }
}
