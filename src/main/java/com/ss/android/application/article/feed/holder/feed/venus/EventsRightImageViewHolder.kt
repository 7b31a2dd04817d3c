/*
 * Renders an event card with a right-side image from the article, its large image info and its
 * eventsInfo. bindViews caches the title, image, time and address views, which refresh then fills.
 * A missing address or end time is shown as empty text instead of hiding the view, whereas a
 * missing image hides the image view. onViewRecycled clears the image and its tag so that a later
 * refresh reloads it.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.helper.getLargeImageInfo
import com.ss.android.application.article.feed.view.CornerRadiusHelper
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.image.loadModel
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.app.DateTimeFormat

class EventsRightImageViewHolder(parent: ViewGroup,
    private val listAdapter: ArticleListAdapter,
    context: Context,
    listContext: ArticleActionCallback,
    private val position4: Int) : BaseVenusViewHolder(parent, listAdapter, context, listContext, position4) {

    /**
     * The formatter is built on first use with the locale AppData reports at that moment, and this
     * holder keeps it from then on.
     */
    private val dateTimeFormat by lazy {
        val appContext = BaseApplication.getInst()
        DateTimeFormat(appContext, AppData.inst().locale)
    }

    private lateinit var mTitle: SSTextView
    private lateinit var mAddress: SSTextView
    private lateinit var mTime: SSTextView
    private lateinit var mImage: SSImageView


    override fun getLayoutId() = R.layout.events_right_image_view_holder

    override fun getVideoLayoutId() = R.layout.events_right_image_view_holder_with_delete

    override fun bindViews(view: View?) {
        super.bindViews(view)
        if (view == null) {
            return
        }
        mTitle = view.findViewById(R.id.events_right_title)
        mImage = view.findViewById(R.id.events_right_image)
        mTime = view.findViewById(R.id.events_time)
        mAddress = view.findViewById(R.id.events_address)
    }

    override fun refresh() {
        super.refresh()

        // A null article returns before binding, leaving the views as the previous bind set them.
        val article = article?.article ?: return
        // bind title
        mTitle.text = article.mTitle

        // bind image
        val imageInfo = article.getLargeImageInfo()
        if (imageInfo != null) {
            ViewUtils.setVisibility(mImage,View.VISIBLE)
            // As in the coupon card, the image is loaded only when the tag differs from the new
            // image info.
            if (mImage.getTag(R.id.tag_image_info) != imageInfo) {
                mImage.setTag(R.id.tag_image_info, imageInfo)
                mImage.setPlaceholderRes(R.drawable.venus_default_simple_image_placeholder).setRequestBuilder(ImageRequestBuilder().setCornerRadii(CornerRadiusHelper.uniformRadii(6, BaseApplication.getInst()))).loadModel(imageInfo)
            }
        } else {
            ViewUtils.setVisibility(mImage, View.GONE)
        }

        // bind address
        val eventsInfo = article.eventsInfo
        // Clearing the text first keeps a recycled holder from showing an earlier event's address
        // when eventsInfo or its description is null.
        mAddress.text = ""
        if (eventsInfo != null) {
            val address = eventsInfo.description
            if (address != null) {
                mAddress.text = address
            }
        }

        //bind time
        val etime = article.eventsInfo?.endTime
        if (etime != null) {
            mTime.text = dateTimeFormat.format(etime)
        } else {
            mTime.text = ""
        }
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        mImage.clear()
        // Dropping the tag forces the next refresh to reload even an equal image info.
        mImage.setTag(R.id.tag_image_info, null)
    }

}
