/*
 * Entry point of the share handler for APK content. share maps a platform code to a
 * BuzzShareAction and checks that this handler accepts the action and the content. Only then does
 * it start an ApkShareHandler.
 */
package com.ss.android.application.article.share.refactor.apk

import android.content.Context
import com.ss.android.application.article.share.refactor.BuzzShareAction
import com.ss.android.application.article.share.refactor.article.ShareType
import com.ss.android.application.article.share.refactor.handler.BaseShareHandler
import com.ss.android.application.article.share.refactor.content.ApkShareParams
import com.ss.android.detailaction.DetailActionItem2
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper

class ApkShareSource:BaseShareHandler() {

    /**
     * A false return means nothing was started. A true return only means the share was launched:
     * ApkShareHandler runs it asynchronously.
     */
    override fun share(shareContent: Any?, context: Context, eventParamHelper: EventParamHelper, pagePosition: ParaInfo, mDetailAction: DetailActionItem2?, platform: Int): Boolean {
        val buzzShareAction = BaseShareHandler.actionForCode(platform)
        val canHandle = canHandle(buzzShareAction, shareContent as? ApkShareParams)
        if (!canHandle) return false
        ApkShareHandler(
            (shareContent as? ApkShareParams)!!, eventParamHelper,
            buzzShareAction!!, context, pagePosition).handleShare()
        return true

    }
    private fun canHandle(buzzShareAction: BuzzShareAction?, apkShareParams: ApkShareParams?): Boolean {
        // The action must be non-null and accepted by containsAction, and the content must be
        // ApkShareParams. A null or other-typed shareContent gives false.
        return buzzShareAction != null && containsAction(buzzShareAction) && apkShareParams != null
    }

    override val shareType: ShareType
        get() = ShareType.APK
}
