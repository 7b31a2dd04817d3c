/*
 * Runs after the login guard reports back, and only on success asks the presenter to change the
 * hashtag's subscription.
 */
package com.ss.android.application.app.opinions.feed.head

import com.bytedance.i18n.business.framework.init.service.ResultCallback
import com.ss.android.application.app.opinions.hashtag.entity.HashtagInfo
import com.ss.android.framework.statistic.helper.EventParamHelper

/**
 * Handle login callback for follow action.
 */
internal class FollowResultCallback(
    private val hashtagInfo: HashtagInfo,
    private val subscribed: Boolean,
    private val helper: EventParamHelper,
    private val presenter: HashtagInfoHeadPresenter
) : ResultCallback {
    override fun onResult(success: Boolean) {
        if (success) {
            // Negating the state captured at click time turns a followed hashtag into an unfollow
            // request.
            presenter.subscribeHashtag(hashtagInfo, !subscribed, helper)
        }
    }
}
