/*
 * Bottom strip of a feed card that shows a partner's description, a channel button label and the
 * author avatar. bind() must run before any click, because the click handler reads the three
 * lateinit fields it sets and would throw otherwise. A click opens the partner profile through
 * DetailServiceProxy and then sends an enter-homepage statistics event built from the same article
 * and list callback.
 */
package com.ss.android.application.article.feed.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.i18n.business.detail.service.DetailServiceProxy
import com.bytedance.i18n.business.mine.service.MineServiceHolder
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.article.mynews.br.R
import com.ss.android.coremodel.ItemIdInfo
import com.ss.android.framework.image.loadModel
import com.ss.android.framework.statistic.helper.StatisticHelper
import com.ss.android.framework.statistic.model.EventUtils
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.uilib.base.CircularImageView
import com.ss.android.uilib.base.SSTextView

class FeedAbemaBottomView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attr, defStyleAttr) {

    /**
     * Set only by bind(), and read by the click handler and the event builder.
     */
    private lateinit var mListCtx: ArticleActionCallback
    private lateinit var mArticle: Article
    private lateinit var mCellRef: FeedItem

    private val abemaText: SSTextView
    private val avatar: CircularImageView
    private val channelButton: SSTextView

    init {
        inflate(context, R.layout.feed_abema_bottom_layout, this)

        abemaText = findViewById(R.id.abema_feed_text)
        avatar = findViewById<CircularImageView>(R.id.abema_avatar)
        channelButton = findViewById(R.id.abema_channel_btn)

        setOnClickListener {
            // A partner without a profile URL passes an empty string.
            DetailServiceProxy.go(context, mListCtx.getEventParamHelper(), mArticle.pgcPartner?.profileUrl ?: "", mediaId = mArticle.mMediaId, source = "abema_profile", cellRef = mCellRef)
            sendAbemaCardEvent()
        }
    }

    fun bind(ref: FeedItem, listCtx: ArticleActionCallback) {
        this.mCellRef = ref
        this.mListCtx = listCtx
        // mArticle is taken from the item, so it matches the mCellRef just stored.
        this.mArticle = ref.article

        // Both views are cleared first, then filled only when a partner exists.
        channelButton.text = ""
        abemaText.text = ""
        mArticle.pgcPartner?.apply {
            channelButton.text = enterBtnText
            abemaText.text = description
        }

        // pic_face shows until the author avatar loads.
        avatar.placeholder(R.drawable.pic_face).loadModel(mArticle.mAuthorAvatar)
    }

    private fun sendAbemaCardEvent() {
        val event = EventUtils.EnterHomepageEvent()
        event.mClickBy = "abema_tv_card"
        event.mPosition = "channel"
        // Owner is "me" when the profile tracker reports this media id as followed, otherwise
        // "other".
        event.mOwner = if (MineServiceHolder.getProfileClickTracker().isFollowed(mArticle.mMediaId)) "me" else "other"
        event.mToUserID = mArticle.mMediaId

        // Item id info is written into the event helper first, and both parameter maps below are
        // then read from that same helper.
        StatisticHelper.fillItemIdInfo(mListCtx.eventParamHelper, mArticle as ItemIdInfo)

        event.combineMapV3(StatisticHelper.getEventParamsV3(mListCtx.eventParamHelper, null))
        event.combineMapV3(StatisticHelper.getExtraEventParamsV3(mListCtx.eventParamHelper, null))

        StatisticSender.send(event)
    }
}
