/*
 * Builds a share summary for a topic article and starts sharing as a side effect of construction.
 * The constructor maps the article's title, URL, description and image into IShareSummary, then
 * the init block rewrites the URL with extra parameters and hands this object to the ShareHelper
 * service.
 */
package com.ss.android.application.app.topic

import android.content.Context
import android.os.Parcelable
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.share.ArticleShareHelper2
import com.ss.android.application.article.share.helper.ShareHelper
import com.ss.android.detailaction.ParaInfo
import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareArticle

/**
 * The argument after the image URL is 0 when rt_type is 7 or 3, and 1 for any other value, for
 * example 5.
 */
class TopicShareSummary(context: Context, article: ShareArticle, rt_type: Int, share_group: Int, pagePos: ParaInfo, hasVideo: Boolean, destination: String) : IShareSummary(rt_type, pagePos.paraName, null, article.getTitle(), article.getShareUrl(), null, article.getDescription(), null, null, destination, false, false, false, false, hasVideo, "", "", "", article.getImageUrl(), if (rt_type != 7 && rt_type != 3) 1 else 0,
        false, "", "", share_group, "", 0, null, null, 0L, 0L, null, 0, null), Parcelable {

    init {
        // The extra and the new URL are set before share is called, because ShareHelper receives
        // this object with whatever it holds at that moment.
        val url = ArticleShareHelper2.appendShareParams(article.getShareUrl(), getEnterFrom(), article.getCategory(), article.getGroupId().toString())
        setShareExtra(article.getShareExtra())
        setShareUrl(url)
        ServiceManager.getService(ShareHelper::class.java).share(rt_type, context, article, this)
    }
}
