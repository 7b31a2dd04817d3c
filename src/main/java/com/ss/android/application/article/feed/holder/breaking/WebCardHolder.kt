/*
 * Drives a feed card that shows an H5 page under a title, with a placeholder image and a clickable
 * shade on top. bindView must run before bindArticle, because it assigns the lateinit views and
 * configures the web view. bindArticle stores the item and sends a show event. It shows the shade
 * only when openUrl is set and reloads the page only when h5Url differs from the URL stored in the
 * web view's tag. While a new page loads, the web view stays hidden behind the placeholder image.
 * WebCardViewClient then swaps in the web view when the page finishes, or restores the placeholder
 * and clears the tag on error.
 */
package com.ss.android.application.article.feed.holder.breaking

import android.content.Context
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.annotations.SerializedName
import com.ss.android.application.app.schema.SchemaRouter
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.FeedH5CardModel
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.view.CornerRadiusHelper
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.WebViewDelegate
import com.ss.android.framework.hybird.SSWebView
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder
import com.ss.android.framework.impression.ImpressionManager2
import com.ss.android.framework.statistic.model.StatisticEvent2
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx

class WebCardHolder(private val context: Context, private val listContext: ArticleActionCallback) : ImpressionManager2() {

    private lateinit var titleView: SSTextView
    private lateinit var webView: SSWebView
    private lateinit var placeholderImageView: SSImageView
    private lateinit var transparentShade: SSImageView

    /**
     * Last bound item. The click listener, the error handler and both tracking events all read it.
     */
    private var article: FeedItem? = null

    fun bindView(v: View?) {
        v?.run {
            titleView = this.findViewById(R.id.feed_web_card_title)
            webView = this.findViewById(R.id.feed_web_card_webView)
            placeholderImageView = this.findViewById(R.id.feed_web_card_placeholder)
            transparentShade = this.findViewById(R.id.feed_web_card_shade)
            // The listener reads article when the click happens, so it always opens the openUrl of
            // the most recent bindArticle call.
            transparentShade.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        trackClick()
                        SchemaRouter.getInstance().openSchema(this@WebCardHolder.context, article?.feedInfo?.openUrl, listContext.eventParamHelper)
                    }
                })
        }
        setupWebView()
    }

    private fun setupWebView() {
        // The delegate service attaches the web view before this holder installs its own
        // WebViewClient.
        ServiceManager.getService(WebViewDelegate::class.java).attachWebView(context, true, webView)
        webView.webViewClient = WebCardViewClient(this)
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
    }

    fun bindArticle(item: FeedItem?) {
        // A null item or null feedInfo returns early and keeps the previously bound article and
        // views.
        item ?: return
        val info = item.feedInfo ?: return
        article = item
        trackShow()
        if (info.openUrl.isNullOrEmpty()) {
            ViewUtils.setVisibility(transparentShade, View.GONE)
        } else {
            ViewUtils.setVisibility(transparentShade, View.VISIBLE)
        }
        setTitle(info)
        // The placeholder is reloaded only together with a new page, so rebinding the same URL
        // leaves the current web view as it is.
        if (loadUrlIfChanged(info)) {
            loadImage(info)
        }
    }

    private fun setTitle(info: FeedH5CardModel) {
        val title = info.title
        if (!title.isNullOrEmpty()) {
            ViewUtils.setVisibility(titleView, View.VISIBLE)
            titleView.text = title
        } else {
            ViewUtils.setVisibility(titleView, View.GONE)
        }
    }

    private fun loadUrlIfChanged(info: FeedH5CardModel): Boolean {
        // The tag holds the last URL handed to loadUrl. If both the tag and h5Url are null they
        // compare equal, so nothing is loaded.
        if (webView.tag != info.h5Url) {
            ViewUtils.setVisibility(webView, View.GONE)
            webView.tag = info.h5Url
            webView.loadUrl(info.h5Url)
            return true
        }
        return false
    }

    private fun loadImage(info: FeedH5CardModel?) {
        // Nothing happens when info or its image is null. Otherwise the default drawable is shown
        // with uniform rounded corners. When the image has both dimensions, the view is then sized
        // and the image URL is loaded over it.
        info?.image?.run {
            placeholderImageView
                    .load(R.drawable.venus_default_simple_image_placeholder as Any)
                    .options(ImageRequestBuilder().cornerRadii(CornerRadiusHelper.uniformRadii(
                            CornerRadiusHelper.getRadius(), context)))
            ViewUtils.setVisibility(placeholderImageView, View.VISIBLE)
            // The zero checks keep the aspect-ratio division below from dividing by zero. Such
            // images keep only the default drawable at its current size.
            if (width != 0 && height != 0) {
                val width: Float = (ViewUtils.getScreenWidth(context) - 32.dpToPx(context)).toFloat()
                // Height keeps the image's aspect ratio at the card width. For example, at 1080px
                // wide and density 3 the width is 1080 - 96 = 984. A 600x300 image then gets 300 /
                // 600 * 984 = 492px.
                val height: Float = this.height.toFloat() / this.width * width
                ViewUtils.setLayoutSize(placeholderImageView, width.toInt(), height.toInt())
                placeholderImageView.load(url)
            }
        }
    }

    fun showWebView() {
        ViewUtils.setVisibility(placeholderImageView, View.GONE)
        ViewUtils.setVisibility(webView, View.VISIBLE)
    }

    class WebCardViewClient(private val holder: WebCardHolder) : WebViewClient() {

        override fun onReceivedError(web: WebView?, errCode: Int, desc: String?, failUrl: String?) {
            super.onReceivedError(web, errCode, desc, failUrl)
            // Clearing the tag makes the next bindArticle reload the same URL. Reloading the
            // placeholder covers the hidden, failed page.
            ignoreNextFinish = true
            holder.webView.tag = null
            ViewUtils.setVisibility(holder.webView, View.GONE)
            holder.loadImage(holder.article?.feedInfo)
        }

        // Set after an error so the following page-finished callback does not reveal the failed page
        private var ignoreNextFinish: Boolean = false
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            if (ignoreNextFinish) {
                ignoreNextFinish = false
                return
            }
            // Once the web view is shown, later page-finished callbacks from that page change
            // nothing.
            if (holder.webView.visibility == View.VISIBLE) {
                return
            }
            holder.showWebView()
        }
    }

    private fun trackShow() {
        ActivityBannerShowEvent().run {
            // activity_id is filled from the article's expireTime, and it is null when no article
            // is bound.
            setActivityId(article?.expireTime)
            StatisticSender.sendEvent(this)
        }
    }

    private fun trackClick() {
        ActivityBannerClickEvent().run {
            setActivityId(article?.expireTime)
            StatisticSender.sendEvent(this)
        }
    }

    /**
     * The class is open so the click event reuses the activity_id field and its setter, and only
     * overrides the event name.
     */
    open class ActivityBannerShowEvent : StatisticEvent2() {
        @SerializedName("activity_id")
        private var activityId: Long? = null

        fun setActivityId(activityId: Long?) {
            this.activityId = activityId
        }

        override fun getTagName(): String {
            return "feed_activity_banner_show"
        }
    }

    class ActivityBannerClickEvent : ActivityBannerShowEvent() {
        override fun getTagName(): String {
            return "feed_activity_banner_click"
        }
    }
}
