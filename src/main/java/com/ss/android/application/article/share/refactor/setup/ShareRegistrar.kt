/*
 * When the share component reports completion, configures the share SDK by setting the reporter
 * dependency and registering toast, cleanup and event-report listeners with ShareManager.
 */
package com.ss.android.application.article.share.refactor.setup

import com.ss.android.application.article.share.refactor.BuzzShareSdkDependency
import com.ss.android.application.article.share.refactor.listener.ShareCleanupObserver
import com.ss.android.application.article.share.refactor.listener.ShareEventReporter
import com.ss.android.application.article.share.refactor.listener.ShareToastCallback
import com.ss.android.application.share.stub.ShareCompletionListener

class ShareRegistrar : ShareCompletionListener {
    override fun onComplete() {
        // The reporter dependency is set first, before any listener is registered.
        com.ss.i18n.share.manager.ShareReporter.setDependency(BuzzShareSdkDependency)
        // Listeners are added in this fixed order: toast, cleanup, then event reporting.
        com.ss.i18n.share.manager.ShareManager.addListener(ShareToastCallback)
        com.ss.i18n.share.manager.ShareManager.addListener(ShareCleanupObserver)
        com.ss.i18n.share.manager.ShareManager.addListener(ShareEventReporter)
    }
}
