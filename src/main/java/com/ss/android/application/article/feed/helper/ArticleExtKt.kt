/*
 * Holds extension helpers for feed articles: picking a display image, mapping a feed item to a
 * numeric cell type, and merging fields from a cached copy into another article. getCellType reads
 * the list style of the article and, for reposts, of the reposted article or forum. In one case it
 * also writes a forum back onto the outer article. copyArticleFields copies content fields only
 * when the cache has a value, but copies the deleted flag and every counter unconditionally.
 */
@file:JvmName("ArticleExtKt")

package com.ss.android.application.article.feed.helper

import android.text.TextUtils
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.statistic.ThrowableReporter

/**
 * Get fit large image info
 */
fun Article.getLargeImageInfo(): ImageInfo? {
    // Falls back in order: large image, then middle image, then the first non-null entry of
    // mImageInfoList. Returns null when all three are missing or the list is empty.
    var largeImg = mLargeImage
    if (largeImg == null) {
        largeImg = mMiddleImage
    }
    if (largeImg == null) {
        largeImg = mImageInfoList?.firstOrNull { it != null }
    }

    return largeImg
}

/**
 * A null item or article reaches the else branch and yields 47. A reposted forum gives 1007 when
 * the forum is deleted, else 56.
 */
fun FeedItem?.getCellType(): Int {
    val article = this?.article
    return if (article != null && article.mListStyle == Article.LIST_STYLE_REPOSTED_FORUM) {
        val forum = article.mRepostForum
        if (forum != null && forum.deleted) {
            1007
        } else {
            56
        }
    } else {
        when (article?.mListStyle) {
            Article.LIST_STYLE_KOL_NO_IMAGE -> 47
            Article.LIST_STYLE_KOL_SINGLE_IMAGE -> 48
            Article.LIST_STYLE_KOL_VIDEO -> 52
            Article.LIST_STYLE_KOL_GIF -> 53
            Article.LIST_STYLE_KOL_DOUBLE_IMAGE -> 49
            Article.LIST_STYLE_KOL_TRIPLE_IMAGE -> 50
            Article.LIST_STYLE_KOL_FOUR_IMAGE -> 51
            // For reposted KOL items the number comes from the reposted article. It is 1007 if
            // that article is deleted or blocked, 1000 to 1006 by its KOL style, and 55 for a
            // reposted article.
            Article.LIST_STYLE_REPOSTED_KOL -> {
                val repost = article?.mRepostArticle
                if (repost != null) {
                    when {
                        repost.isDeletedOrBlocked -> 1007
                        repost.mListStyle == Article.LIST_STYLE_KOL_NO_IMAGE -> 1000
                        repost.mListStyle == Article.LIST_STYLE_KOL_SINGLE_IMAGE -> 1001
                        repost.mListStyle == Article.LIST_STYLE_KOL_DOUBLE_IMAGE -> 1002
                        repost.mListStyle == Article.LIST_STYLE_KOL_TRIPLE_IMAGE -> 1003
                        repost.mListStyle == Article.LIST_STYLE_KOL_FOUR_IMAGE -> 1004
                        repost.mListStyle == Article.LIST_STYLE_KOL_VIDEO -> 1005
                        repost.mListStyle == Article.LIST_STYLE_KOL_GIF -> 1006
                        // This style is reported as unexpected. If the repost carries a forum,
                        // that forum is copied onto the outer article, which changes the caller's
                        // data, and 56 is returned; otherwise 55.
                        repost.mListStyle == Article.LIST_STYLE_REPOSTED_FORUM -> {
                            ThrowableReporter.reportSafely(RuntimeException("Unexpected List Style!"))
                            if (repost.mRepostForum != null) {
                                article?.mRepostForum = repost.mRepostForum
                                56
                            } else {
                                55
                            }
                        }
                        repost.mListStyle == Article.LIST_STYLE_REPOSTED_ARTICLE -> 55
                        else -> {
                            // Any other style is reported and treated as 47.
                            ThrowableReporter.reportSafely(RuntimeException("Unexpected ${repost.mListStyle} List Style!"))
                            47
                        }
                    }
                } else {
                    // A missing reposted article is reported and also yields 47.
                    ThrowableReporter.reportSafely(RuntimeException("Unexpected article list style!"))
                    47
                }
            }
            else -> 47
        }
    }
}

/**
 * Does nothing if either side is null. Existing content is never cleared by a missing cache value.
 * Most string fields are checked with TextUtils.isEmpty, so null and empty strings are both
 * skipped, while the repost JSON fields only skip null.
 */
fun Article?.copyArticleFields(articleCache: Article?) {
    if (articleCache == null || this == null) {
        return
    }
    if (articleCache.mImageList != null) {
        this.mImageList = articleCache.mImageList
    }
    if (articleCache.mLargeImage != null) {
        this.mLargeImage = articleCache.mLargeImage
    }
    if (!TextUtils.isEmpty(articleCache.mLargeImageJson)) {
        this.mLargeImageJson = articleCache.mLargeImageJson
    }
    if (articleCache.mMiddleImage != null) {
        this.mMiddleImage = articleCache.mMiddleImage
    }
    if (!TextUtils.isEmpty(articleCache.mMiddleImageJson)) {
        this.mMiddleImageJson = articleCache.mMiddleImageJson
    }
    if (!TextUtils.isEmpty(articleCache.mSource)) {
        this.mSource = articleCache.mSource
    }
    if (!TextUtils.isEmpty(articleCache.mSrcUrl)) {
        this.mSrcUrl = articleCache.mSrcUrl
    }
    if (articleCache.mSubscribeItem != null) {
        this.mSubscribeItem = articleCache.mSubscribeItem
    }
    if (!TextUtils.isEmpty(articleCache.mTitle)) {
        this.mTitle = articleCache.mTitle
    }
    if (articleCache.mVideo != null) {
        this.mVideo = articleCache.mVideo
    }
    if (!TextUtils.isEmpty(articleCache.mVideoDetailStr)) {
        this.mVideoDetailStr = articleCache.mVideoDetailStr
    }
    if (!TextUtils.isEmpty(articleCache.mShareUrl)) {
        this.mShareUrl = articleCache.mShareUrl
    }
    if (articleCache.mRepostArticle != null) {
        this.mRepostArticle = articleCache.mRepostArticle
    }
    if (articleCache.mRepostArticleJson != null) {
        this.mRepostArticleJson = articleCache.mRepostArticleJson
    }
    if (articleCache.mRepostForum != null) {
        this.mRepostForum = articleCache.mRepostForum
    }
    if (articleCache.mRepostForumJson != null) {
        this.mRepostForumJson = articleCache.mRepostForumJson
    }
    // The deleted state and all counters are copied without checks, so a zero count in the cache
    // overwrites a nonzero count here.
    this.setDeleted(articleCache.isDeletedOrBlocked)
    this.mDiggCount = articleCache.mDiggCount
    this.mBuryCount = articleCache.mBuryCount
    this.mLikeCount = articleCache.mLikeCount
    this.mRepostCount = articleCache.mRepostCount
    this.mShareCount = articleCache.mShareCount
    this.mViewCount = articleCache.mViewCount
    this.mRepinCount = articleCache.mRepinCount
    this.mRecommendCount = articleCache.mRecommendCount
}
