/*
 * Shows one tweet as a row in a recycler list. bind fills the name, the "@" handle, the tweet
 * text, an optional date line, a verified badge and the avatar, and keeps the tweet in a field. A
 * tap anywhere on the row reads that stored tweet, opens it through TwitterHelper and then sends a
 * click statistics event built from the EventParamHelper given to the constructor. bind must
 * therefore run before the row can be clicked, because onClick reads the lateinit tweet.
 */
package com.ss.android.application.article.detail.newdetail.topic.twitter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.ss.android.application.app.topic.stats.TopicFromTwitterClickEvent
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicTweet
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.uilib.base.CircularImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

class TopicTwitterViewHolder(itemView: View, private val mStatistics: EventParamHelper?) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {

    companion object {

    }

    private lateinit var mTweet: TopicTweet
    private val mContext = itemView.context
    private val mAvatarView: CircularImageView = itemView.findViewById(R.id.topic_twitter_user_avatar)
    private val mNameView: SSTextView = itemView.findViewById(R.id.topic_twitter_user_name)
    private val mTagView: SSTextView = itemView.findViewById(R.id.topic_twitter_user_tag)
    private val mContentView: SSTextView = itemView.findViewById(R.id.topic_twitter_content)
    private val mDateView: SSTextView = itemView.findViewById(R.id.topic_twitter_date)
    /**
     * Built on the first verified user this holder shows, then reused by every later bind.
     */
    private val mTwCertificationIcon by lazy {
        VectorDrawableCompat.create(itemView.resources, R.drawable.vector_tw_certification, null)
    }

    init {
        itemView.setOnClickListener(this)
    }

    fun bind(tweet: TopicTweet) {
        mTweet = tweet
        mNameView.text = tweet.user?.name
        mTagView.text = "@" + tweet.user?.screenName
        mContentView.text = tweet.content

        // A null creation time is passed as an empty string. Both branches set visibility so that
        // a recycled row never keeps the date state of the tweet it showed before.
        val dateText = TwitterHelper.formatTime(tweet.createTime.orEmpty())
        if (dateText.isEmpty()) {
            ViewUtils.setVisibility(mDateView, View.GONE)
        } else {
            ViewUtils.setVisibility(mDateView, View.VISIBLE)
            // The formatted time is prefixed with "Twitter", a middle dot and double spaces on
            // each side.
            mDateView.text = "Twitter  \u00b7  $dateText"
        }

        // The end slot is always set, to null when not verified, which clears a badge left over
        // from a recycled row. A null user or null flag counts as unverified.
        mNameView.setCompoundDrawablesWithIntrinsicBounds(
                null, null, if (tweet.user?.isVerified == true) mTwCertificationIcon else null, null)
        mAvatarView.placeholder(R.drawable.default_simple_image_holder_listpage).load(tweet.user?.imageUrl)
    }

    override fun onClick(view: View?) {
        // A missing status id or screen name is passed on as an empty string rather than null.
        TwitterHelper.openTweet(mContext, mTweet.statusId.orEmpty(), mTweet.user?.screenName.orEmpty())

        StatisticSender.send(TopicFromTwitterClickEvent(mStatistics))
    }
}
