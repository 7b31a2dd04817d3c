/*
 * Clears shared files when a share ends, whichever way it ends: failure, cancellation and success
 * all call one helper. That helper clears the app's share files, but only for shares whose model
 * carries uris.
 */
package com.ss.android.application.article.share.refactor.listener

import com.ss.android.application.app.core.BaseApplication
import com.ss.android.buzz.share.ApkInjectHelper
import com.ss.i18n.share.model.IPollenModel
import com.ss.i18n.share.service.ShareContext
import com.ss.i18n.share.service.ShareListener

object ShareCleanupObserver : ShareListener{
    override fun onFail(
            eventMap: Map<String, Any?>,
            exception: Throwable,
            shareContext: ShareContext,
            model: IPollenModel?
    ) {
        dismissShare(model)
    }

    override fun onCancel(
            eventMap: Map<String, Any?>,
            cancelReason: Throwable,
            shareContext: ShareContext,
            model: IPollenModel?
    ) {
        dismissShare(model)
    }

    override fun onShareSuccess(
            eventMap: Map<String, Any?>,
            shareContext: ShareContext,
            model: IPollenModel?
    ) {
        dismissShare(model)
    }

    private fun dismissShare(model: IPollenModel?) {
        // A null model makes uris null, and isNullOrEmpty treats that as empty, so nothing is
        // cleared.
        if (model?.uris.isNullOrEmpty()) return
        val application = BaseApplication.getInst()
        ApkInjectHelper.clearShareFiles(application)
    }
}
