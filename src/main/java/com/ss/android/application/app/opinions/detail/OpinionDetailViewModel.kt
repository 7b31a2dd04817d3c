/*
 * Holds the item shown by the opinion detail fragments, plus its list type, for one activity.
 * loadArticles fills the item once from a stored feed page (the entry at the page's position), and
 * updateArticle swaps in a new article, pushes it to observers and stores it back as a one-item
 * page keyed by the article.
 */
package com.ss.android.application.app.opinions.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import android.view.ViewGroup
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.FeedPageState
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.utils.ui.coordinatescroll.CoordinateScrollLinearLayout

class OpinionDetailViewModel : ViewModel() {

    /**
     * Stays null until loadArticles runs; a non-null value marks loading as done.
     */
    var articleLiveData: MutableLiveData<FeedItem>? = null
        private set
    var listTypeLiveData = MutableLiveData<Int>()
        private set
    val containerLiveData = MutableLiveData<ViewGroup>()
    var scrollLayout: CoordinateScrollLinearLayout? = null

    fun loadArticles(listType: Int, articleDataKey: String) {
        // Assigned before the lookup, so even a thrown exception leaves it non-null and loading is
        // never retried.
        if (null == articleLiveData) {
            try {
                articleLiveData = MutableLiveData()
                AppData.getInstance().getFeedPageState(listType, articleDataKey)?.apply {
                    // getOrNull makes an out-of-range position leave the value empty instead of
                    // throwing.
                    items?.getOrNull(position)?.apply {
                        articleLiveData?.value = this
                    }
                }
                // Non-positive types normalise to 1: for example, 0 or -3 give 1, while 5 stays 5.
                listTypeLiveData.value = if (listType > 0) listType else 1
            } catch (e: Exception) {
                ThrowableReporter.reportThrowable(e)
            }
        }
    }

    fun updateArticle(article: Article?) {
        article?.apply {
            // Edits the current FeedItem in place, or wraps the article in a new FeedItem(0) when
            // there is none; without loadArticles the value write and the save do nothing.
            val feedItem = articleLiveData?.value ?: FeedItem(0)
            feedItem.article = this
            articleLiveData?.value = feedItem
            saveArticles()
        }
    }

    // Stores the current item as a single-item page
    private fun saveArticles() {
        // Nothing is stored when there is no current item.
        val feedItem = articleLiveData?.value ?: return
        val pageState = FeedPageState()
        pageState.apply {
            this.position = 0
            this.items = listOf(feedItem)
        }

        val listType = listTypeLiveData.value ?: 1
        // Stored under the article's own item key, not the key used when loading.
        AppData.getInstance().putFeedPageState(pageState, listType, feedItem.article?.getItemKey())
    }
}
