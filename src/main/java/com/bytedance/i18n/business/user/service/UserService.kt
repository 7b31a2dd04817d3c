/*
 * Declares the user operations that UserServiceImpl, NoOpUserService and UserServiceLocator each
 * provide: opening the sign-in and account screens, and creating banner presenters, account
 * providers and block-user actions.
 */
package com.bytedance.i18n.business.user.service

import android.app.Activity
import android.content.Context
import banner.BannerView
import com.bytedance.i18n.business.framework.init.service.Refreshable
import com.ss.android.application.social.FinishCallback
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.block.user.action.BlockUserAction

interface UserService {
    fun createBannerView(bannerView: BannerView, context: Context): BannerPresenter
    fun openSignIn(context: Context, eventHelper: EventParamHelper?, loginFrom: String, cb: FinishCallback)
    fun openAccountModify(activity: Activity?, enterFrom: String, requester: Refreshable?)
    /**
     * The result is nullable, so an implementation may report no account provider, as
     * NoOpUserService does.
     */
    fun createAccountProvider(): AccountProvider?
    fun getAccountModifyClass(): Class<out Activity>?
    fun createBlockUserAction(activity: Activity, eventHelper: EventParamHelper?): BlockUserAction
    val blockDetailHandler: UriHandler
}
