/*
 * Implements DetailService with inert results: a null params object, the base Activity class from
 * each activity getter, a new ArticleListenerStub per listener request, and empty bodies for every
 * action.
 */
package com.bytedance.i18n.business.detail.service

import android.app.Activity
import android.content.Context
import com.ss.android.application.article.article.FeedItem
import com.ss.android.framework.handler.MessageHandler2
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticParams

/**
 * No-op implementation of [DetailService].
 */
class DetailServiceStub : DetailService {
    override fun getDetailInfo(activity: Activity): StatisticParams? = null

    override fun setDetailVisible(activity: Activity, visible: Boolean) {}

    /**
     * Code that compares an activity's class with this value matches only a plain Activity.
     */
    override fun getDetailActivityClass(): Class<out Activity> = Activity::class.java

    override fun getFeedActivityClass(): Class<out Activity> = Activity::class.java

    override fun getLiveActivityClass(): Class<out Activity> = Activity::class.java

    override fun getVideoActivityClass(): Class<out Activity> = Activity::class.java

    override fun openSource(source: String, context: Context) {}

    override fun getArticleListener(context: Context, messageHandler: MessageHandler2?, visible: Boolean): ArticleListener {
        // A fresh no-op listener on each call; nothing is kept between calls.
        return ArticleListener.ArticleListenerStub()
    }

    /**
     * releaseTime and pickupTime fill the interface's pickupId and typeId positions; all arguments
     * are ignored.
     */
    override fun goAbemaActivity(
        context: Context,
        eventParamHelper: EventParamHelper?,
        url: String,
        releaseTime: Long,
        pickupTime: Long,
        type: String,
        hitCard: FeedItem?
    ) {
        // No-op for stub
    }

    override fun openArticleDetail(
        act: Activity,
        cellRef: FeedItem,
        requestMode: Int,
        param: EventParamHelper?
    ) {
        // No-op for stub
    }
}
