/*
 * Declares callbacks for a detail page: updating it with a marker, toggling visibility, open and
 * close events, an Activity callback, and a label built from a route path. The default
 * implementation routes the four event calls through a defaults object that ignores them. It
 * returns a no-op ActivityCallback and labels every route, null included, with an empty string.
 */
package com.bytedance.i18n.business.topbuzzBase.service

import android.content.Context
import com.ss.android.application.article.detail.DetailMarker

interface DetailService {
    fun updateDetail(context: Context, article: DetailMarker?)
    fun setDetailVisible(context: Context, visible: Boolean)
    fun onDetailOpened(context: Context)
    fun onDetailClosed(context: Context)
    fun getActivityCallback(context: Context): ActivityCallback
    fun getDetailLabel(context: Context, routePath: String?): String

    object DetailServiceDefaults {
        fun updateDetail(service: DetailService, context: Context, article: DetailMarker?) = Unit
        fun setDetailVisible(service: DetailService, context: Context, visible: Boolean) = Unit
        fun onDetailOpened(service: DetailService, context: Context) = Unit
        fun onDetailClosed(service: DetailService, context: Context) = Unit
    }

    class DetailServiceDefault : DetailService {
        override fun updateDetail(context: Context, article: DetailMarker?) = DetailServiceDefaults.updateDetail(this, context, article)
        override fun setDetailVisible(context: Context, visible: Boolean) = DetailServiceDefaults.setDetailVisible(this, context, visible)
        override fun onDetailOpened(context: Context) = DetailServiceDefaults.onDetailOpened(this, context)
        override fun onDetailClosed(context: Context) = DetailServiceDefaults.onDetailClosed(this, context)
        /**
         * Builds a new default callback on each call, so callers get a different instance every
         * time.
         */
        override fun getActivityCallback(context: Context): ActivityCallback = ActivityCallback.ActivityCallbackDefault()
        override fun getDetailLabel(context: Context, routePath: String?): String = ""
    }
}
