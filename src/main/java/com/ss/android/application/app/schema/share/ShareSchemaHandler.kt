/*
 * Turns a share uri from a web page into a native share. Query params become a share-only Article,
 * which is handed to an ArticleShareHelper2 whose events are sent straight to StatisticSender.
 * Only the coupon_lottery position performs the share; it also observes the share result and posts
 * a JSON payload back through the HybridBridge under the uri's callback name. The method returns
 * true only for that position and false otherwise.
 */
package com.ss.android.application.app.schema.share

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.ss.android.application.app.core.ArticleEventListener
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.share.ArticleShareHelper2
import com.ss.android.application.article.share.action.ShareRecord
import com.ss.android.framework.hybird.HybridBridge
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.model.StatisticEvent
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.uilib.base.page.AbsActivity
import org.json.JSONException
import org.json.JSONObject

object ShareSchemaHandler {
    @JvmStatic
    fun handleShareSchema(
        currentActivity: Activity?,
        uri: Uri?,
        eventParamHelper: EventParamHelper?,
        hybridBridge: HybridBridge?
    ): Boolean {
        if (uri == null) {
            return false
        }
        // A null uri or an activity that is not both an AppCompatActivity and an AbsActivity
        // returns false before any work. AppCompatActivity is the lifecycle owner for the result
        // observer below. ArticleShareHelper2 below also requires an AbsActivity.
        if (currentActivity !is AppCompatActivity || currentActivity !is AbsActivity) {
            return false
        }
        // Each value is read separately from the uri query through HybridBridge.getQueryParam.
        val position = HybridBridge.getQueryParam(uri, "position")
        val title = HybridBridge.getQueryParam(uri, "title")
        val url = HybridBridge.getQueryParam(uri, "url")
        val text = HybridBridge.getQueryParam(uri, "text")
        // True only when use_applink equals exactly "1", so "true" or "01" both give false.
        val useAppLink =
            "1" == HybridBridge.getQueryParam(uri, "use_applink")
        var imgUrl = HybridBridge.getQueryParam(uri, "img_url")
        val logExtra = HybridBridge.getQueryParam(uri, "log_extra")
        val article = Article.createShareArticleWithPrefix(url, title, text, useAppLink)
        // TextUtils.isEmpty is true for both null and empty, so either case stores the
        // NO_IMAGE_URL marker instead of a real image URL.
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "NO_IMAGE_URL"
        }
        // The same image string goes into the large image, its info URL and the article's share
        // image URLs, so all three always agree.
        val largeImage = ImageInfo(imgUrl, null)
        largeImage.mImageInfoUrl = imgUrl
        article.mLargeImage = largeImage
        article.mShareImageUrls = imgUrl
        article.mContent = text
        article.mWrapType = 9
        val helper =
            ArticleShareHelper2(
                currentActivity,
                eventParamHelper,
                5
            )
        // The share events are sent as they are; the article and extras add nothing. The host
        // supplies no param helper.
        helper.setEventHost(object : ArticleEventListener {
            override fun getEventParamHelper(): EventParamHelper? = null
            override fun onArticleEvent(
                event: StatisticEvent,
                article: Article,
                extras: Map<String, *>
            ) {
                StatisticSender.send(event)
            }
        })
        // The log_extra query param becomes the helper's source, whether or not the share goes on.
        helper.setSource(logExtra)
        // Any other position falls through to return false after the helper has been set up, and
        // no action is performed. For example, position=coupon_lottery returns true and
        // position=banner returns false.
        if (TextUtils.equals(position, "coupon_lottery")) {
            // The share is reported under the link's own position.
            helper.performAction(article, 3, ParaInfo(position, 0))
            // Report the share result back to the web page through its callback
            helper.getActionHandler().resultLiveData.observe(
                currentActivity,
                object : Observer<ShareRecord?> {
                    override fun onChanged(shareRecord: ShareRecord?) {
                        // A null record gives a null shareType, which falls to status 0 below.
                        val shareType: Int? = shareRecord?.shareType
                        try {
                            // The callback name is read again from the uri each time a result
                            // arrives.
                            val messageName = HybridBridge.getQueryParam(
                                uri,
                                "callback"
                            )
                            // Maps shareType 1 to status 1 and 2 to 2. Any other value, or null,
                            // stays 0, so shareType 5 sends status 0.
                            var status = 0
                            if (shareType != null && shareType == 1) {
                                status = 1
                            } else if (shareType != null && shareType == 2) {
                                status = 2
                            }
                            // The payload has the form
                            // {"message":"success","data":{"status":...,"platform":...}}, and the
                            // message is "success" whatever the status.
                            val result = JSONObject()
                            result.put("message", "success")
                            val data = JSONObject()
                            data.put("status", status)
                            // The platform key is present only when both the record and its
                            // summary are non-null.
                            if (shareRecord != null && shareRecord.summary != null) {
                                data.put(
                                    "platform",
                                    shareRecord.summary!!.getShareChannel()
                                )
                            }
                            result.put("data", data)
                            // With no hybridBridge the payload is built and then dropped.
                            hybridBridge?.sendEvent(messageName, result)
                        } catch (e: JSONException) {
                            ThrowableReporter.reportThrowable(
                                Exception("wrong h5 Share event handle$e")
                            )
                        }
                    }
                }
            )
            // Returns true right after the observer is registered, before any share result
            // arrives.
            return true
        }
        return false
    }
}
