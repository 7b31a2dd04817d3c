/*
 * Gives a UserService that opens nothing. Navigation calls return at once, the create methods hand
 * back Default or Impl placeholders, and the two nullable queries return null.
 */
package com.bytedance.i18n.business.user.service

import android.app.Activity
import android.content.Context
import banner.BannerView
import com.bytedance.i18n.business.framework.init.service.Refreshable
import com.ss.android.application.social.FinishCallback
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.block.user.action.BlockUserAction

class NoOpUserService : UserService {
    override fun openSignIn(context: Context, eventHelper: EventParamHelper?, loginFrom: String, cb: FinishCallback) {
    }

    override fun openAccountModify(activity: Activity?, enterFrom: String, requester: Refreshable?) {
    }

    override val blockDetailHandler: UriHandler
        get() = UriHandler.DefaultUriHandler()

    override fun createBlockUserAction(activity: Activity, eventHelper: EventParamHelper?): BlockUserAction {
        return BlockUserAction.DefaultBlockUserAction()
    }

    override fun createBannerView(bannerView: BannerView, context: Context): BannerPresenter {
        return BannerPresenter.BannerPresenterImpl()
    }

    override fun createAccountProvider(): AccountProvider? {
        // Null here and in getAccountModifyClass means there is no account provider and no modify
        // screen, so callers of both must handle null.
        return null
    }

    override fun getAccountModifyClass(): Class<out Activity>? {
        return null
    }
}
