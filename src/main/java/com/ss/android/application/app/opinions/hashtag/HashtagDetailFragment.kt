/*
 * A feed fragment configured from its arguments: forum id, sort type and category type are read
 * once in onCreate. prepareQuery then copies them into each ArticleQuery the base feed builds. The
 * category pair and event params use the category item's category name. Comment and video-comment
 * events are forwarded to the base class only while the fragment is added.
 */
package com.ss.android.application.app.opinions.hashtag

import android.os.Bundle
import android.util.Pair
import com.ss.android.application.article.feed.ArticleQuery
import com.ss.android.application.article.feed.BaseFeedFragment
import com.ss.android.application.article.video.event.ArticleEvent
import com.ss.android.application.article.video.event.TimedArticle
import com.ss.android.article.mynews.br.R
import com.ss.android.topbuzz.feature.contract.Checkable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A feed fragment that shows a single hashtag stream.
 */
class HashtagDetailFragment : BaseFeedFragment(), Checkable  {

    private var forumId = 0L
    private var sortType = 0
    private var categoryType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        doNotUseMemoryCache = false
        val args = arguments
        if (args != null) {
            // With null arguments all three values stay 0 and no category_name event param is set.
            forumId = args.getLong("forum_id", 0L)
            sortType = args.getInt("sort_type", 0)
            categoryType = args.getInt("category_type", 0)

            eventParamHelper.putParam("category_name", getCategoryItem().category)
        }
    }

    override fun getCategoryPair(): Pair<String, String> {
        val category = getCategoryItem().category
        // The first element is always the fixed string "channel_hashtag"; only the category
        // varies.
        return Pair("channel_hashtag", category)
    }

    override fun prepareQuery(query: ArticleQuery?) {
        super.prepareQuery(query)
        // The values travel in these query fields: categoryType in retryCount, sortType in
        // stickyCount and the forum id, as a decimal string, in categoryParameter.
        query?.retryCount = categoryType
        query?.stickyCount = sortType
        query?.categoryParameter = forumId.toString()
    }

    fun onPostLoaded() {
    }

    override fun getLayoutResId() = R.layout.hashtag_detail_post_fragment

    override fun getPageType(): Int = 18

    fun setupImpressionTracker() = false

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onCommentClickEvent(event: ArticleEvent) {
        // EventBus delivers these on the main thread even when this fragment is detached, so the
        // base handler runs only while isAdded is true.
        if (isAdded) {
            super.onCommentClickEvent(event)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onVideoCommentCloseEvent(event: TimedArticle) {
        if (isAdded) {
            super.onVideoCommentCloseEvent(event)
        }
    }
}
