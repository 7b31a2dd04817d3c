package com.ss.android.application.article.feed.service

import com.bytedance.i18n.business.framework.init.service.DeepLinkRouter
import com.bytedance.i18n.business.framework.init.service.FragmentEventReporter
import com.bytedance.i18n.business.framework.init.service.RouterProvider
import com.ss.android.article.pagenewark.business.AbemaRouteHandler
import com.ss.android.article.pagenewark.business.LoginServiceImpl

/**
 * Each create call builds a new instance. The fragment event reporter is backed by
 * LoginServiceImpl and the deep link router by AbemaRouteHandler.
 */
class PageNewarkServiceProvider : RouterProvider {
    override fun createFragmentEventReporter(): FragmentEventReporter {
        return LoginServiceImpl()
    }

    override fun createDeepLinkRouter(): DeepLinkRouter {
        return AbemaRouteHandler()
    }
}
