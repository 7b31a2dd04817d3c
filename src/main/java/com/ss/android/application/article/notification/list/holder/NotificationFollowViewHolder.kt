/*
 * Notification row for a new follower that adds a follow button to NotificationViewHolder.
 * onViewsBound looks up the touch area and a ViewStub. onBindFooter tags statHelper with the
 * follow source and impression data, inflates the stub on first use, wires the button to
 * statHelper and a progress view, and binds it to the item's social state. The button exists only
 * after the first onBindFooter, so an earlier setBlockUserState call does nothing.
 */
package com.ss.android.application.article.notification.list.holder

import android.view.View
import android.view.ViewStub
import com.bytedance.i18n.business.mine.service.MineServiceHolder
import com.ss.android.application.app.nativeprofile.follow.FollowButton
import com.ss.android.application.article.notification.NotificationList
import com.ss.android.application.community.blockuser.BlockUserListener
import com.ss.android.application.social.SocialInfo
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.CircularProgressView

class NotificationFollowViewHolder(view: View) : NotificationViewHolder(view) {

    lateinit var viewContentForTouch: View
    private lateinit var followStub: ViewStub
    private var followView: View? = null
    private var followButton: FollowButton? = null
    private var progressView: CircularProgressView? = null

    override fun onViewsBound() {
        viewContentForTouch = itemView.findViewById(R.id.view_content_for_touch)
        followStub = itemView.findViewById(R.id.notification_follow_stub)
    }

    override fun onBindFooter(notification: NotificationList.NotificationItem) {
        EventParamHelper.putParam(statHelper, "follow_source", "notification_one_follower")
        // The impression is reported with null ids and zero values, and a key built from the same
        // arguments is stored under log_extra_v1.
        MineServiceHolder.getImpressionHelper().reportImpression(statHelper, null, "0", 0L, 0L, null)
        EventParamHelper.putParam(
            statHelper,
            "log_extra_v1",
            MineServiceHolder.getImpressionHelper().getImpressionKey(null, "0", 0L, 0L, null)
        )
        // A ViewStub can be inflated only once, so the inflated view is cached and reused when the
        // holder is rebound.
        if (null == followView) {
            followStub.setLayoutResource(R.layout.notification_follow_view_button_default)
            followView = followStub.inflate()
        }
        followButton = followView?.findViewById(R.id.notification_follow_btn)
        progressView = followView?.findViewById(R.id.follow_progress_view)
        followButton?.apply {
            setEventParamHelper(statHelper)
            setProgressView(progressView)
        }
        bindAvatar(notification)
    }

    private fun bindAvatar(notification: NotificationList.NotificationItem) {
        val social = notification.toModel()
        // statHelper, already handed to the button above, gets the user id as media_id before the
        // status is bound.
        statHelper.put("media_id", social.userId)
        val socialInfo = SocialInfo(social)
        followButton?.bindStatus(socialInfo)
    }

    fun setBlockUserState(listener: BlockUserListener?) {
        followButton?.setBlockUserPresenter(listener)
    }

    /**
     * viewContentForTouch is lateinit and set in onViewsBound, which must have run before this is
     * called.
     */
    override fun setAvatarClickListener(listener: View.OnClickListener) {
        viewContentForTouch.setOnClickListener(listener)
    }

}
