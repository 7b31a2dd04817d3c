/*
 * Captures a copy of an article's ids, subscription state, share, repost, digg and bury counts,
 * comment count, read time and guide marker, so a caller can later test whether the live article
 * has moved away from what was captured. The constructor and updateFrom copy the same fields, and
 * isChanged compares the stored copy against a fresh article. Calling updateFrom right after
 * isChanged returns true re-baselines the snapshot, so the next isChanged on the same unchanged
 * article returns false.
 */
package com.ss.android.application.article.feed.holder.snapshot

import com.ss.android.application.article.ArticleMarker
import com.ss.android.application.article.article.Article

class ArticleSnapshot(article: Article) {
    private var groupId: Long = 0
    private var itemId: Long = 0
    private var userSubscription: Int = 0
    private var shareCount: Int = 0
    private var repostCount: Int = 0
    private var userDigg: Boolean = false
    private var diggCount: Int = 0
    private var buryCount: Int = 0
    private var commentCount: Int = 0
    private var readTimestamp: Long = 0
    /**
     * Nullable, and compared with != in isChanged, which is Kotlin structural equality: two nulls
     * count as equal, and non-null markers are compared with equals.
     */
    private var guideOption: ArticleMarker? = null

    init {
        groupId = article.mGroupId
        itemId = article.mItemId
        userSubscription = article.mUserSubscription
        shareCount = article.mShareCount
        repostCount = article.mRepostCount
        userDigg = article.mUserDigg
        diggCount = article.mDiggCount
        buryCount = article.mBuryCount
        commentCount = article.mCommentCount
        readTimestamp = article.mReadTimestamp
        guideOption = article.mGuideOption
    }

    /**
     * True if any tracked value of the article differs from this snapshot.
     */
    fun isChanged(article: Article): Boolean {
        // Short-circuits at the first differing field. For example, a stored diggCount of 5
        // against an article now at 6 returns true without checking the rest.
        return groupId != article.mGroupId ||
                userDigg != article.mUserDigg ||
                diggCount != article.mDiggCount ||
                buryCount != article.mBuryCount ||
                commentCount != article.mCommentCount ||
                readTimestamp != article.mReadTimestamp ||
                userSubscription != article.mUserSubscription ||
                shareCount != article.mShareCount ||
                guideOption != article.mGuideOption ||
                repostCount != article.mRepostCount
    }

    /**
     * Overwrites every field with the article's current values, the same copy the constructor
     * makes, so the snapshot can be reused instead of replaced.
     */
    fun updateFrom(article: Article) {
        groupId = article.mGroupId
        itemId = article.mItemId
        userSubscription = article.mUserSubscription
        shareCount = article.mShareCount
        repostCount = article.mRepostCount
        userDigg = article.mUserDigg
        diggCount = article.mDiggCount
        buryCount = article.mBuryCount
        commentCount = article.mCommentCount
        readTimestamp = article.mReadTimestamp
        guideOption = article.mGuideOption

    }
}
