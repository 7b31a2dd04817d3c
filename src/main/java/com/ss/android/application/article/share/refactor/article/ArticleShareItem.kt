/*
 * Wraps a BuzzItem to answer share questions about it: whether its cellType is 0, which
 * articleClass label it carries, and whether a watermark applies. Each check reads the wrapped
 * article directly, so results follow any later change to it.
 */
package com.ss.android.application.article.share.refactor.article

import com.ss.android.buzz.BuzzItem
import com.ss.android.callback.ContextErrorHandler
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.utils.GsonProvider

class ArticleShareItem(
    val article: BuzzItem
) {

    fun isZeroCount():Boolean{
        // cellType is converted with toInt before the comparison, so any numeric value equal to 0
        // counts.
        return article.cellType.toInt() == 0
    }

    fun isSlide(): Boolean {
        // An exact, case-sensitive match; a null articleClass gives false, as in the checks below.
        return "Slide" == article.articleClass
    }

    fun isGallery(): Boolean {
        return "Gallery" == article.articleClass
    }

    fun isGalleryGif(): Boolean {
        return "Gallery Gif" == article.articleClass
    }

    fun isVideo(): Boolean {
        return "Video" == article.articleClass
    }

    fun isCanvas(): Boolean {
        return "Canvas" == article.articleClass
    }

    fun checkWatermark(eventMap: Map<String, Any>): Boolean {
        // A missing watermark flag is reported, the share still goes on
        if (article.enableWaterMark == null) {
            ServiceManager.getService(ContextErrorHandler::class.java).onError(
                Exception("watermark should not be null:${GsonProvider.getDefaultGson().toJson(article)}\n event map is:$eventMap")
            )
        }
        // The result comes from isWaterMarkEnabled whether or not the flag was null; the error
        // report above only adds the article as JSON and the event map.
        return article.isWaterMarkEnabled()
    }

    companion object
}
