/*
 * Implements UserService by wiring each request to a concrete screen or helper. Sign-in and
 * account-modify requests launch their activities through static launch calls. The create methods
 * build a new banner presenter, sign-in fragment or block-user presenter on every call.
 * openAccountModify and getAccountModifyClass both refer to TopBuzzAccountModifyLiteActivity.
 */
package com.bytedance.i18n.business.user

import android.app.Activity
import android.content.Context
import banner.BannerView
import com.bytedance.i18n.business.framework.init.service.Refreshable
import com.bytedance.i18n.business.user.service.AccountProvider
import com.bytedance.i18n.business.user.service.BannerPresenter
import com.bytedance.i18n.business.user.service.UriHandler
import com.bytedance.i18n.business.user.service.UserService
import com.ss.android.application.app.block.detail.BlockActionHandler
import com.ss.android.application.community.blockuser.BlockUserPresenter
import com.ss.android.application.social.FinishCallback
import com.ss.android.application.social.SignInFragment
import com.ss.android.application.social.TopBuzzAccountModifyLiteActivity
import com.ss.android.application.social.TopBuzzSignInActivity
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.block.user.action.BlockUserAction

class UserServiceImpl : UserService {
    override fun createBannerView(bannerView: BannerView, context: Context): BannerPresenter {
        // The fully qualified banner.BannerPresenter is the presenter class from the banner
        // package. It is distinct from the imported service-level BannerPresenter type that this
        // method declares as its return type.
        return banner.BannerPresenter(bannerView, context)
    }

    override fun openSignIn(context: Context, eventHelper: EventParamHelper?, loginFrom: String, cb: FinishCallback) {
        TopBuzzSignInActivity.launch(context, eventHelper, loginFrom, cb)
    }

    /** Launches the account-modify screen, the class that getAccountModifyClass reports. */
    override fun openAccountModify(activity: Activity?, enterFrom: String, requester: Refreshable?) {
        TopBuzzAccountModifyLiteActivity.launch(activity, enterFrom, requester)
    }

    override fun createAccountProvider(): AccountProvider? {
        // A new SignInFragment on each call serves as the AccountProvider, so each caller gets its
        // own fragment instance.
        return SignInFragment()
    }

    override fun getAccountModifyClass(): Class<out Activity>? {
        return TopBuzzAccountModifyLiteActivity::class.java
    }

    override fun createBlockUserAction(activity: Activity, eventHelper: EventParamHelper?): BlockUserAction {
        // BlockUserPresenter is returned as the BlockUserAction, built for the given activity and
        // the optional event helper.
        return BlockUserPresenter(activity, eventHelper)
    }

    /**
     * Returns the shared BlockActionHandler object, not a new handler per read.
     */
    override val blockDetailHandler: UriHandler
        get() = BlockActionHandler
}
