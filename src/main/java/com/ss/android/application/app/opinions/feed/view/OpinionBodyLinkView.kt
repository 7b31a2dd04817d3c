/*
 * Shows a link preview with source text, title and a link icon for an opinion cell. The preview is
 * the first url preview of the article or, if it has none, of its reposted article. The layout is
 * inflated and its views looked up once from the init block, so bindData can run again on a reused
 * view. Each bind either makes the whole view visible and clickable to open the preview url
 * through the schema router, or hides it.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.application.app.schema.SchemaRouter
import com.ss.android.application.article.article.FeedItem
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

class OpinionBodyLinkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private lateinit var mTitle: SSTextView
    private lateinit var mUrl: SSTextView
    private lateinit var mImageIcon: SSImageView
    private val layoutId: Int
        get() = R.layout.opinion_content_body_link_view_layout

    init {
        initViews()
    }

    private fun initViews() {
        View.inflate(context, layoutId, this)
        mTitle = findViewById(R.id.opinion_article_title_link)
        mUrl = findViewById(R.id.opinion_article_link_url)
        mImageIcon = findViewById(R.id.opinion_content_body_article_image_icon)
    }

    /**
     * getOrNull(0) treats a null or empty preview list like a missing preview; a null cell leads
     * to the hidden, reported case.
     */
    fun bindData(cellRef: FeedItem?) {
        var urlPreviewModel = cellRef?.article?.mUrlPreviewModelList?.getOrNull(0)

        // Fall back to the reposted article's url preview
        if (urlPreviewModel == null) {
            urlPreviewModel = cellRef?.article?.mRepostArticle?.mUrlPreviewModelList?.getOrNull(0)
        }

        if (urlPreviewModel != null) {
            mUrl.text = urlPreviewModel.source
            mTitle.text = urlPreviewModel.title
            mImageIcon.setImageDrawable(context.resources.getDrawable(R.drawable.ic_link))
            ViewUtils.setVisibility(mImageIcon, View.VISIBLE)
            setVisibility(View.VISIBLE)
            // The listener keeps this bind's preview, and each bind replaces the listener, so a
            // click always opens the url from the latest bind.
            setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        SchemaRouter.getInstance().openSchema(context, urlPreviewModel.url, null)
                    }
                }
            )
        } else {
            // The view is hidden and any click listener from an earlier bind is dropped.
            setVisibility(View.GONE)
            // Drops the listener set by an earlier bind on this reused view.
            setOnClickListener(null)
            ThrowableReporter.reportSafely(RuntimeException("Unexpected urlPreviewModel == null"))
        }
    }
}
