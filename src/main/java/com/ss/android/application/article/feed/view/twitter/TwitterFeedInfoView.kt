/*
 * Shows a feed item's publish time and a pop-up icon whose clicks go to a PopIconHelper. bind
 * formats the time with the supplied formatter, while bindHolder hands the view holder and
 * position to the helper and attaches the click listener. bindHolder has to run before the icon
 * can react to clicks, since the listener is attached only there.
 */
package com.ss.android.application.article.feed.view.twitter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.LargeImageFeedHolder
import com.ss.android.application.article.feed.PopIconHelper
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.setViewExtraClickSize
import com.ss.android.utils.app.TimeFormatter
import com.ss.android.utils.dpToPx

class TwitterFeedInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), View.OnClickListener {
    private lateinit var mTwitterPublishTime: SSTextView
    private lateinit var mPopIcon: SSImageView
    /**
     * One helper per view; it keeps whatever bindHolder last gave it.
     */
    private val feedHelper = PopIconHelper()


    init {
        bindViews()
    }

    private fun bindViews() {
        inflate(context, R.layout.twitter_feed_info_view, this)
        mPopIcon = findViewById(R.id.twitter_pop_icon)
        mTwitterPublishTime = findViewById(R.id.twitter_publish_time)
    }

    /**
     * A null formatter sets the text to null, which shows empty text.
     */
    fun bind(item: FeedItem?, relatedTimeFormatter: TimeFormatter?) {
        item ?: return

        val article = item.article ?: return
        mTwitterPublishTime.text = relatedTimeFormatter?.formatTime(article.mPublishTime)
    }

    /**
     * Call again whenever the view is bound to a new holder or position, so the helper acts on the
     * current item.
     */
    fun bindHolder(viewHolder: LargeImageFeedHolder, pos: Int) {
        feedHelper.bind(viewHolder, pos)
        mPopIcon.setOnClickListener(this)
        // 16 dp widens the touch area on each side, e.g. 48 px per side at density 3.0.
        val padding = 16.dpToPx(context).toInt()
        mPopIcon.setViewExtraClickSize(padding, padding, padding, padding)
    }

    /**
     * Dispatches by view id; clicks from any other view, or a null view, do nothing.
     */
    override fun onClick(click: View?) {
        when (click?.id) {
            R.id.twitter_pop_icon -> {
                // Not in My Posts: the holder's own inMyPosts decides.
                feedHelper.onPopIconClick(click, inMyPost = false)
            }
        }
    }

}
