/*
 * Shows a reposted forum post in an opinion feed card. This outer view binds the reposter's title
 * text, and a nested OpinionBodyForumView renders the reposted content. Each bind entry point
 * calls the superclass first, then bindRepost, then passes the same arguments to the nested view.
 * bindRepost makes this view the nested view's click listener, so a tap on it reaches onClick,
 * which opens the topic detail page for the reposted forum with its impression id attached.
 */
package com.ss.android.application.app.opinions.feed.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.application.app.topic.TopicManager
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.card.FeedVideoCard
import com.ss.android.application.article.view.DoubleTapHandler
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.getActivity
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.helper.EventParamHelper

open class OpinionBodyRepostForumView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsOpinionBodyView(context, attrs, defStyleAttr), View.OnClickListener {

    private lateinit var mRepostBodyView: OpinionBodyForumView
    override lateinit var mTitle: View
    /**
     * Item from the latest bind. onClick reads the forum id and the impression id from it, and
     * does nothing while it is null.
     */
    private var repostItem: FeedItem? = null

    override fun inflateViews() {
        super.inflateViews()
        mTitle = findViewById(R.id.opinion_repost_forum_kol_title)
        mRepostBodyView = findViewById(R.id.opinion_body_forum_view)
    }

    override fun bindOpinion(item: FeedItem?, feedCard: FeedVideoCard?, position: Int, doubleTapHandler: DoubleTapHandler?) {
        super.bindOpinion(item, feedCard, position, doubleTapHandler)
        // bindRepost runs before the nested bind, so isRepost and the click listener are already
        // set when the nested view binds.
        bindRepost(item, position)
        mRepostBodyView.bindOpinion(item, feedCard, position, doubleTapHandler)
    }

    override fun bindOpinionWithRequestCode(item: FeedItem?, feedCard: FeedVideoCard?, position: Int, requestCode: Int) {
        super.bindOpinionWithRequestCode(item, feedCard, position, requestCode)
        bindRepost(item, position)
        mRepostBodyView.bindOpinionWithRequestCode(item, feedCard, position, requestCode)
    }

    private fun bindRepost(item: FeedItem?, position: Int) {
        repostItem = item
        item?.article?.let {
            // The title is rebound only when the item has an article, and the cast requires the
            // layout's title view to be an OpinionAutoCollapseTextView.
            OpinionDetailPresenter.bindTitle(mTitle as OpinionAutoCollapseTextView,
                it,
                mIsContentExpandable,
                this.isInFeed)
        }
        mRepostBodyView.isRepost = true
        mRepostBodyView.setOnClickListener(this)
        // Copies the helper reference held now; if it is replaced later, the nested view keeps the
        // old one until the next bind.
        mRepostBodyView.mEventParamHelper = mEventParamHelper
    }

    override val layoutId: Int
        get() = R.layout.opinion_content_body_reposted_forum

    override fun onClick(v: View?) {
        if (v == mRepostBodyView) {
            repostItem?.let {
                // A missing article, forum or forum id falls back to 0.
                val topicId = it.article?.mRepostForum?.forumId ?: 0L
                if (topicId <= 0) {
                    // Reporting does not stop the flow, so the topic page is still opened with
                    // this id.
                    ThrowableReporter.reportThrowable(RuntimeException("forum id is zero!"))
                }
                val impressionId = it.article?.mRepostForum?.imprId ?: ""
                val eventParamHelper = mEventParamHelper ?: EventParamHelper("OpinionBodyRepostForumView")
                eventParamHelper.put("impr_id", impressionId)
                TopicManager.getTopicLauncher()
                    .openTopicDetail(context.getActivity() as Activity, topicId, eventParamHelper)
            }
        }
    }
}
