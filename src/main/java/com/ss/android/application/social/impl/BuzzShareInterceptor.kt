/*
 * Reports ready only while the share-intercept flag in AppConstants is on, and cancelled whenever
 * the stored enableShareAppLink value is true. share returns at once when the flag is off, and
 * start does nothing.
 */
package com.ss.android.application.social.impl

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.ss.android.application.article.share.ShareCallback
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.share.IShareSummary

/**
 * Handle Buzz-Share pre-conditions
 */
class BuzzShareInterceptor : ShareCallback {
    override fun share(summary: IShareSummary) {
        if (!AppConstants.shareInterceptEnabled) return

        if (summary.isWPlanShare()) {

        }
    }

    override fun isCancelled(): Boolean {
        return BuzzSPModel.enableShareAppLink.value
    }

    override fun isReady(): Boolean {
        return AppConstants.shareInterceptEnabled
    }

    override fun start() {
    }
}
