/*
 * Picks a cover image for an article and shows or hides its tag label; the adapter uses the cover
 * lookup to choose between image rows and text-only rows.
 */
package com.ss.android.application.article.detail.newdetail.topic

import android.view.View
import android.widget.TextView
import com.ss.android.application.article.article.Article
import com.ss.android.framework.image.ImageInfo
import com.ss.android.uilib.utils.ViewUtils

object TopicArticleHelper {
    @JvmStatic
    fun getCoverImage(article: Article?): ImageInfo? {
        // Falls back from the large image to the middle image, then to the first non-null list
        // entry; returns null when the article is null or all three are absent.
        return article?.mLargeImage ?:
            article?.mMiddleImage ?:
            article?.mImageInfoList?.firstOrNull {
                it != null
            }
    }

    fun bindTag(article: Article, tagView: TextView) {
        val tag = article.mArticleTag
        if (tag != null) {
            // A tag with empty text leaves the view untouched
            if (!tag.text.isNullOrEmpty()) {
                tagView.text = tag.text
                ViewUtils.setVisibility(tagView, View.VISIBLE)
            }
        } else {
            ViewUtils.setVisibility(tagView, View.GONE)
        }
    }
}
