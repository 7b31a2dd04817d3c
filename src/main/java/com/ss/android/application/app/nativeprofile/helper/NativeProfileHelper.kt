package com.ss.android.application.app.nativeprofile.helper

import android.os.Bundle
import android.view.View
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.feature.contract.ArticleProvider
import com.ss.android.topbuzz.feature.contract.RefreshableArticleProvider

/**
 * Base of a list host whose feed cards report their clicks through ArticleActionCallback. It holds
 * the page's EventParamHelper and hands each card action to the host's callback of the same
 * meaning: openDetail -> onItemClick, onLabelClick -> onTopicClick, consumeTopBuzzAction ->
 * onDiggBuryClick, setItemSelected (the comment button) -> onCommentClick, onItemLongPressed (the
 * share button) -> onRepostClick, onTopBuzzAction (the video cover) -> onVideoClick, onItemClicked
 * (the hashtag) -> onHashtagClick, showActionSheet -> onMoreActionClick, trackEvent and showMenu (the
 * menu) -> onMoreClick, reportItem (a hashtag card's hashtag) -> onHashtagClick, onItemShown (a card
 * opened as an article click) -> onItemClick.
 */
abstract class NativeProfileHelper(protected val mEventParamHelper: EventParamHelper) : ArticleActionCallback {

    abstract fun onItemClick(feedItem: FeedItem?, feedCover: View?, imageTraceModel: Bundle?)

    abstract fun onTopicClick(feedItem: FeedItem?, view: View, clickPosition: String)

    abstract fun onDiggBuryClick(articleProvider: RefreshableArticleProvider?, feedItem: FeedItem?, view: View?, iconView: View?, isDigg: Boolean, isDoubleClick: Boolean): Boolean

    abstract fun onCommentClick(feedItem: FeedItem?, view: View, fromCommentIcon: Boolean)

    abstract fun onRepostClick(feedItem: FeedItem?, view: View, pagePosition: ParaInfo)

    abstract fun onVideoClick(holder: ArticleProvider, item: FeedItem?, videoCover: View?, playIconView: View, openDetailOnClick: Boolean, autoFullscreen: Boolean)

    abstract fun onHashtagClick(feedItem: FeedItem?)

    abstract fun onMoreActionClick(feedItem: FeedItem?, view: View?, pagePosition: ParaInfo?)

    abstract fun onMoreClick(feedItem: FeedItem?, view: View?, position: Int, eventParamHelper: EventParamHelper?)

    override fun getEventParamHelper(): EventParamHelper = mEventParamHelper

    override fun openDetail(item: FeedItem?, source: View?, extra: Bundle?) {
        onItemClick(item, source, extra)
    }

    override fun onLabelClick(item: FeedItem?, holder: View, label: String?) {
        onTopicClick(item, holder, label ?: "")
    }

    override fun consumeTopBuzzAction(provider: RefreshableArticleProvider?, article: FeedItem?, view: View?, v: View?, liked: Boolean, selected: Boolean): Boolean {
        return onDiggBuryClick(provider, article, view, v, liked, selected)
    }

    override fun setItemSelected(item: FeedItem?, itemView: View, selected: Boolean) {
        onCommentClick(item, itemView, selected)
    }

    override fun onItemLongPressed(feedItem: FeedItem?, view: View, para: ParaInfo) {
        onRepostClick(feedItem, view, para)
    }

    override fun onTopBuzzAction(articleProvider: ArticleProvider, feedItem: FeedItem?, view: View?, view1: View, b: Boolean, b1: Boolean) {
        onVideoClick(articleProvider, feedItem, view, view1, b, b1)
    }

    override fun onItemClicked(item: FeedItem?) {
        onHashtagClick(item)
    }

    override fun showActionSheet(item: FeedItem, itemView: View, para: ParaInfo) {
        onMoreActionClick(item, itemView, para)
    }

    override fun trackEvent(item: FeedItem, itemView: View, eventType: Int, helper: EventParamHelper?) {
        onMoreClick(item, itemView, eventType, helper)
    }

    override fun showMenu(item: FeedItem?, anchor: View?) {
        onMoreClick(item, anchor, 0, null)
    }

    override fun reportItem(item: FeedItem?, index: Int, clickBy: String?) {
        onHashtagClick(item)
    }

    override fun onItemShown(feedItem: FeedItem?) {
        onItemClick(feedItem, null, null)
    }
}
