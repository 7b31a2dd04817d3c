/*
 * A frame that inflates the large-image layout into itself and exposes the cover image, duration
 * badge, play icon and bottom container. bindLargeImageLayout passes these views to a
 * FeedVideoCard, which holds them from then on.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ss.android.application.article.feed.card.FeedVideoCard
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView

class OpinionLargeImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    lateinit var large_image_layout: ViewGroup
    lateinit var large_image: SSImageView
    lateinit var fragment_container: ViewGroup
    lateinit var mVideoCoverTimeTxt: TextView
    lateinit var mVideoCoverTimeLayout: View
    lateinit var mVideoCoverPlayIcon: ImageView

    init {
        initViews()
    }

    private fun initViews() {
        inflate(
                context,
                R.layout.opinion_feed_large_image_view_layout,
                this
        )
        // inflate attaches the layout to this frame, so the lookups below search this view's own
        // subtree.
        large_image_layout = this
        large_image = large_image_layout.findViewById(R.id.opinion_large_image_venus_opt)
        mVideoCoverTimeLayout =
            large_image_layout.findViewById(R.id.opinion_video_cover_time_layout_venus_opt)
        mVideoCoverTimeTxt =
            large_image_layout.findViewById(R.id.opinion_video_cover_time_txt_venus_opt)
        mVideoCoverPlayIcon =
            large_image_layout.findViewById(R.id.opinion_video_cover_play_icon_venus_opt)
        fragment_container = large_image_layout.findViewById(R.id.opinion_fragment_container_venus_opt)
    }

    /**
     * Valid only after init has filled the lateinit views. The play icon view is stored in the
     * card's gifIcon slot, and this frame itself becomes the video container.
     */
    fun bindLargeImageLayout(largeImageLayoutVal: FeedVideoCard) {
        largeImageLayoutVal.coverImage = large_image
        largeImageLayoutVal.videoContainer = this
        largeImageLayoutVal.durationLayout = mVideoCoverTimeLayout
        largeImageLayoutVal.durationText = mVideoCoverTimeTxt
        largeImageLayoutVal.gifIcon = mVideoCoverPlayIcon
        largeImageLayoutVal.bottomContainer = fragment_container
    }
}
