/*
 * Binds a topic "top coverage" card from one layout, whatever the content type. bindViews must run
 * first: it fills the lateinit view fields that refresh then writes into. refresh sets the title,
 * byline, publish time and tag, and loads the cover with rounded corners. It then uses the gif and
 * video-detail flags to set the play icon, the duration label and the view count. The init block
 * replaces cellIndex with a padding dimension after the base constructor has already received the
 * passed value.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.LargeImageFeedHolder
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.helper.getLargeImageInfo
import com.ss.android.application.article.feed.view.CornerRadiusHelper
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.image.loadModel
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.common.util.DurationFormatter
import com.ss.android.application.article.detail.newdetail.topic.TopicArticleHelper
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.app.TimeFormatter
import com.ss.android.utils.kit.string.StringUtils
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.i18n.business.video.facade.service.image.ImageStyler

class VenusTopicLargeImageHolder constructor(parent: ViewGroup, listAdapter: ArticleListAdapter, context: Context, listCtx: ArticleActionCallback, cellIndex: Int) : LargeImageFeedHolder(parent, listAdapter, context, listCtx, cellIndex) {
    override fun getLayoutId(): Int = R.layout.topic_top_coverage_large_image_item

    /**
     * Both layout ids point to the same layout, so video and non-video articles share one view
     * tree.
     */
    override fun getVideoLayoutId(): Int = R.layout.topic_top_coverage_large_image_item

    /**
     * The cover image is the view handed out for shared-element transitions.
     */
    override fun getTransitionView(): View? = coverImageView

    /**
     * These views are assigned in bindViews, and reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var titleView: SSTextView
    private lateinit var sourceNameView: SSTextView
    private lateinit var coverImageView: SSImageView
    private lateinit var videoPlayIconView: SSImageView
    private lateinit var videoDurationView: SSTextView
    private lateinit var viewCountView: SSTextView
    private lateinit var publishTimeView: SSTextView
    private lateinit var tagView: SSTextView
    /**
     * The view-count format string is read from resources on first use and reused on later binds.
     */
    private var viewCountFormat: String? = null

    override fun bindViews(view: View?) {
        super.bindViews(view)
        titleView = commonLayoutInfo.root.findViewById(R.id.topic_large_image_content)
        sourceNameView = commonLayoutInfo.root.findViewById(R.id.topic_large_image_source_name)
        coverImageView = commonLayoutInfo.root.findViewById(R.id.topic_large_image_img)
        videoPlayIconView = commonLayoutInfo.root.findViewById(R.id.topic_large_video_cover_play_icon)
        videoDurationView = commonLayoutInfo.root.findViewById(R.id.topic_large_video_cover_time_txt)
        publishTimeView = commonLayoutInfo.root.findViewById(R.id.topic_article_large_image_time)
        tagView = commonLayoutInfo.root.findViewById(R.id.topic_large_image_info_tag_item)
        viewCountView = commonLayoutInfo.root.findViewById(R.id.topic_large_video_view_count_txt)
    }


    override fun refresh() {
        // Nothing is bound when the article has no inner model, so the views keep whatever they
        // last showed.
        article.article?.let { articleModel ->
            articleModel.let {
                titleView.text = it.mTitle?.trim()
                // An empty title is reported as a throwable, but the card is still bound.
                if (StringUtils.isEmpty(it.mTitle)) {
                    ThrowableReporter.reportThrowable(Throwable("No Title!"))
                }
                // The author name wins when it is non-empty; otherwise the source name is shown.
                sourceNameView.text = if (!StringUtils.isEmpty(it.mAuthorName)) it.mAuthorName else it.mSource
                publishTimeView.text = TimeFormatter.formatPublishTime(commonLayoutInfo.root.context, it.mPublishTime)

                TopicArticleHelper.bindTag(articleModel, tagView)

                coverImageView.setPlaceholderRes(R.drawable.venus_default_simple_image_placeholder)
                        .setRequestBuilder(ImageRequestBuilder().setCorners(CornerRadiusHelper.uniformRadii(6, commonLayoutInfo.root.context)))
                        .loadModel(articleModel.getLargeImageInfo())

                val isVideoDetail = articleModel.isVideoDetail
                val isGif = it.mVideo.isGifType

                // The play icon is shown for gifs and video-detail articles and hidden for all
                // others.
                ViewUtils.setVisibility(videoPlayIconView, if (!isGif && !isVideoDetail) View.GONE else View.VISIBLE)

                // Gif is checked first, so a gif that is also a video detail gets no icon style
                // and no duration.
                if (isGif) {
                    ServiceManager.getService(ImageStyler::class.java).clearStyle(videoPlayIconView)
                    ViewUtils.setVisibility(videoDurationView, View.GONE)
                } else if (isVideoDetail) {
                    ServiceManager.getService(ImageStyler::class.java).applyDefaultStyle(videoPlayIconView)

                    // A duration of zero or less hides the label instead of showing a zero time.
                    if (it.mVideo.duration > 0) {
                        ViewUtils.setVisibility(videoDurationView, View.VISIBLE)
                        ViewUtils.setText(videoDurationView, DurationFormatter.format(currentArticle.mVideo.duration))
                    } else {
                        ViewUtils.setVisibility(videoDurationView, View.GONE)
                    }
                } else {
                    ViewUtils.setVisibility(videoDurationView, View.GONE)
                }
                // The view count appears only for non-gif video-detail articles whose
                // showViewCount is true.
                if (!isGif && isVideoDetail && currentArticle.showViewCount) {
                    ViewUtils.applyVisibility(viewCountView, View.VISIBLE)
                    if (viewCountFormat == null) {
                        viewCountFormat = viewCountView.context.getString(R.string.view_count)
                    }
                    viewCountView.text = String.format(viewCountFormat!!, currentArticle.displayViewCount)
                } else {
                    ViewUtils.applyVisibility(viewCountView, View.GONE)
                }
            }

        }
    }

    /**
     * Runs after the base constructor, so the base class sees the constructor's cellIndex while
     * this holder later reads the padding in pixels.
     */
    init {
        this.cellIndex = context.resources.getDimensionPixelSize(R.dimen.venus_cell_horizon_padding)
    }
}
