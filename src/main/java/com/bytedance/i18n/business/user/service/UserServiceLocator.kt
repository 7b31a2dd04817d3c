/*
 * Exposes UserService as a singleton that resolves the registered implementation from
 * ServiceManager. Every call is forwarded to that implementation unchanged, so callers reach
 * whichever UserService is registered without looking it up themselves.
 */
package com.bytedance.i18n.business.user.service

import android.app.Activity
import android.content.Context
import banner.BannerView
import com.bytedance.i18n.business.framework.init.service.Refreshable
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.social.FinishCallback
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.block.user.action.BlockUserAction

object UserServiceLocator : UserService {
    /**
     * Looked up once, when the object is first initialized on first access; the captured val means
     * any later change in what ServiceManager returns is not seen here.
     */
    private val delegate = ServiceManager.getService(UserService::class.java)

    override fun createBannerView(bannerView: BannerView, context: Context): BannerPresenter {
        return delegate.createBannerView(bannerView, context)
    }

    override fun openSignIn(context: Context, eventHelper: EventParamHelper?, loginFrom: String, cb: FinishCallback) {
        delegate.openSignIn(context, eventHelper, loginFrom, cb)
    }

    override fun openAccountModify(activity: Activity?, enterFrom: String, requester: Refreshable?) {
        delegate.openAccountModify(activity, enterFrom, requester)
    }

    override fun createAccountProvider(): AccountProvider? {
        return delegate.createAccountProvider()
    }

    override fun getAccountModifyClass(): Class<out Activity>? {
        return delegate.getAccountModifyClass()
    }

    override fun createBlockUserAction(activity: Activity, eventHelper: EventParamHelper?): BlockUserAction {
        return delegate.createBlockUserAction(activity, eventHelper)
    }

    override val blockDetailHandler: UriHandler
        get() = delegate.blockDetailHandler
}
