/*
 * Tells DiffUtil how an old and a new feed list differ. An item counts as the same only when both
 * lists hold the very same FeedItem object. Its contents count as unchanged only when both
 * articles agree on group id and on the engagement, read-time and subscription fields.
 */
package com.ss.android.application.article.feed

import androidx.recyclerview.widget.DiffUtil
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem

class ArticleDiffCallback(private val oldItems: List<FeedItem>, private val newItems: List<FeedItem>) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // This is reference identity: an equal item rebuilt as a new object is treated as removed
        // and inserted, not as moved or changed.
        return oldItems[oldItemPosition] === newItems[newItemPosition]
    }

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return compareArticles(oldItems[oldItemPosition].article, newItems[newItemPosition].article)
    }

    private fun compareArticles(a: Article?, b: Article?): Boolean {
        // A missing article on either side always counts as changed, so that row is rebound.
        return if ((a == null) || (b == null)) {
            false
        } else if (a === b) {
            true
        } else {
            // Example: the same groupId with diggCount 5 and then 6 gives false, and the row is
            // rebound. A change in any Article field not listed here never triggers a rebind by
            // itself.
            return !(a.groupId != b.groupId ||
                a.isUserDigg != b.isUserDigg ||
                a.diggCount != b.diggCount ||
                a.buryCount != b.buryCount ||
                a.commentCount != b.commentCount ||
                a.readTimestamp != b.readTimestamp ||
                a.userSubscription != b.userSubscription ||
                a.shareCount != b.shareCount ||
                a.repostCount != b.repostCount)
        }
    }

    companion object
}
