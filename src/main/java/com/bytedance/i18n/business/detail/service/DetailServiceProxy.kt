/*
 * Forwards every DetailService call unchanged to the implementation that ServiceManager returns
 * for DetailService. The delegate is looked up once, when the object is first used, and kept for
 * the life of the process. The inherited alias methods call these overrides, so they reach the
 * delegate too.
 */
package com.bytedance.i18n.business.detail.service

import android.app.Activity
import android.content.Context
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.article.FeedItem
import com.ss.android.framework.handler.MessageHandler2
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticParams

object DetailServiceProxy : DetailService {
    /**
     * Resolved once, as a val, so later changes in ServiceManager's registry do not reach this
     * proxy.
     */
    private val delegate = ServiceManager.getService(DetailService::class.java)

    override fun getDetailInfo(activity: Activity): StatisticParams? {
        return delegate.getDetailInfo(activity)
    }

    override fun setDetailVisible(activity: Activity, visible: Boolean) {
        delegate.setDetailVisible(activity, visible)
    }

    override fun getDetailActivityClass(): Class<out Activity> {
        return delegate.getDetailActivityClass()
    }

    override fun getFeedActivityClass(): Class<out Activity> {
        return delegate.getFeedActivityClass()
    }

    override fun getVideoActivityClass(): Class<out Activity> {
        return delegate.getVideoActivityClass()
    }

    override fun getLiveActivityClass(): Class<out Activity> {
        return delegate.getLiveActivityClass()
    }

    override fun openSource(source: String, context: Context) {
        delegate.openSource(source, context)
    }

    /**
     * visible is the interface's initial flag under another name, passed through as given.
     */
    override fun getArticleListener(
        context: Context,
        messageHandler: MessageHandler2?,
        visible: Boolean
    ): ArticleListener {
        return delegate.getArticleListener(context, messageHandler, visible)
    }

    /**
     * veId sits in the interface's typeId slot and is passed on in that same position.
     */
    override fun goAbemaActivity(
        context: Context,
        eventParamHelper: EventParamHelper?,
        url: String,
        pickupId: Long,
        veId: Long,
        type: String,
        feedItem: FeedItem?
    ) {
        delegate.goAbemaActivity(context, eventParamHelper, url, pickupId, veId, type, feedItem)
    }

    override fun openArticleDetail(
        act: Activity,
        cellRef: FeedItem,
        requestMode: Int,
        param: EventParamHelper?
    ) {
        delegate.openArticleDetail(act, cellRef, requestMode, param)
    }
}
