/*
 * Opens a comment page for a feed article and tears it down afterwards. showCommentDialog finds
 * the article, or an item reposting it, in the feed list, stores a one-item FeedPageState for list
 * type 1, builds the intent extras and shows the page made by VideoPageFactory. The returned
 * Fragment is what handleCommentDismiss later removes. handleCommentDismiss then finds the feed
 * item whose groupId equals the event timestamp, refreshes its visible holder, passes its article
 * to setArticle and leaves fullscreen.
 */
package com.ss.android.application.article.video.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.FeedPageState
import com.ss.android.application.article.video.control.VideoFullscreenController
import com.ss.android.application.article.video.event.ArticleEvent
import com.ss.android.application.article.video.event.TimedArticle
import com.ss.android.application.article.video.view.VideoPageFactory
import com.ss.android.topbuzz.feature.contract.ArticleProviderHolder
import com.ss.android.topbuzz.feature.contract.RefreshableArticleProvider
import com.ss.android.uilib.utils.StatusBarUtils

fun showCommentDialog(
    context: Context,
    videoFullscreenController: VideoFullscreenController?,
    event: ArticleEvent,
    data: List<FeedItem>,
    manager: FragmentManager,
    fragmentname: String
): Fragment? {
    if (videoFullscreenController != null && videoFullscreenController.isFullScreen) {
        videoFullscreenController.onBackPressed()
    }

    val article = event.article
    val commentIntent = Intent()
    commentIntent.putExtra("list_type", 1)
    commentIntent.putExtra("section", "comment")
    // The keyboard opens only when the article has no comments yet, that is, when commentCount is
    // zero or negative.
    commentIntent.putExtra("show_keyboard", article.commentCount <= 0)

    var matchedItem: FeedItem? = null
    var articlePos = -1

    // Match either the article itself or an item reposting it; the last match wins
    for (i in data.indices) {
        val feedItem = data[i]
        if (feedItem.article === article || feedItem.article?.mRepostArticle === article) {
            articlePos = i
            matchedItem = feedItem
        }
    }
    // No item in data holds the article or reposts it, so no page is shown and the caller gets
    // null.
    if (articlePos == -1) {
        return null
    }

    val singleFeedItems = ArrayList<FeedItem>()

    if (matchedItem != null) {
        val item: FeedItem
        if (matchedItem.article === article) {
            item = matchedItem
            singleFeedItems.add(item)
        } else {
            // This branch means the matched item reposts the article, so mRepostArticle is the
            // event's article; a new FeedItem(0) wraps it so the page shows the original rather
            // than the repost wrapper.
            item = FeedItem(0)
            item.article = matchedItem.article.mRepostArticle
            singleFeedItems.add(item)
        }
        commentIntent.putExtra("log_extra", matchedItem.url)

        if (!singleFeedItems.isEmpty()) {
            val feedPageState = FeedPageState()
            feedPageState.position = 0
            feedPageState.items = singleFeedItems
            // The page state holds just this one item at position 0, stored under list type 1,
            // which matches the "list_type" extra set above.
            AppData.getInstance().putFeedPageState(feedPageState, 1, "0")
        } else {
            commentIntent.putExtra("view_single_id", true)
            commentIntent.putExtra("group_id", article.groupId)
            commentIntent.putExtra("item_id", article.itemId)
            commentIntent.putExtra("aggr_type", article.aggrType)
        }
        commentIntent.putExtra("detail_view", event.source)

        val commentDialog = VideoPageFactory.createPage(commentIntent)
        val statistic = event.statistic
        if (statistic != null) {
            // With statistic present, the arguments are what its toBundle builds from the intent
            // extras; otherwise the extras are used unchanged.
            commentDialog.arguments = statistic.toBundle(commentIntent.extras)
        } else {
            commentDialog.arguments = commentIntent.extras
        }
        commentDialog.show(manager.beginTransaction(), fragmentname)
        return commentDialog
    }
    return null
}

/**
 * Everything after the dialog step runs only when both the controller and its videoView are
 * non-null.
 */
fun handleCommentDismiss(
    activity: Activity,
    videoFullscreenController: VideoFullscreenController?,
    event: TimedArticle,
    feedItems: List<FeedItem>?,
    manager: FragmentManager,
    recyclerView: RecyclerView,
    commentDialog: Fragment?,
    headerCount: Int
) {
    // commitAllowingStateLoss lets the removal go through even if the activity state was already
    // saved.
    commentDialog?.let { manager.beginTransaction().remove(it).commitAllowingStateLoss() }

    videoFullscreenController?.run {
        videoView?.run {
            var pos = -1
            // The first item whose article groupId equals the timestamp wins; a timestamp of 0 or
            // a null list skips the search, leaving pos at -1 so only the fullscreen exit runs.
            if (event.timestamp > 0L && feedItems != null) {
                for (i in feedItems.indices) {
                    val cellRef = feedItems[i]
                    if (cellRef.getArticle() != null) {
                        val article: Article = cellRef.getArticle()
                        if (article.groupId == event.timestamp) {
                            pos = i
                            break
                        }
                    }
                }
            }
            if (pos >= 0) {
                // Adapter positions are offset by header rows, e.g. headerCount 2 and pos 3 give
                // layout position 5; a holder that is not laid out comes back null and no refresh
                // happens.
                val viewHolder = recyclerView.findViewHolderForLayoutPosition(headerCount + pos)
                if (viewHolder is ArticleProviderHolder) {
                    (viewHolder.provider as RefreshableArticleProvider).refresh()
                }
                // pos is 0 or more only after the search ran, which required feedItems to be
                // non-null.
                setArticle(feedItems!![pos].getArticle())
            }
            // Besides going back from fullscreen, this also clears the activity's fullscreen flag
            // through StatusBarUtils.
            if (isFullScreen) {
                onBackPressed()
                StatusBarUtils.setFullScreen(activity, false)
            }
        }
    }
}
