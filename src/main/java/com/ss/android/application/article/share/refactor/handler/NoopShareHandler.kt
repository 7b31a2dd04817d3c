/*
 * Share handler of type NOOP that sends nothing and reports success for any input.
 */
package com.ss.android.application.article.share.refactor.handler

import android.content.Context
import com.ss.android.application.article.share.refactor.article.ShareType
import com.ss.android.detailaction.DetailActionItem2
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper

class NoopShareHandler : ShareHandler {
    override val shareType: ShareType
        get() = ShareType.NOOP

    override fun share(
        content: Any?,
        context: Context,
        eventParamHelper: EventParamHelper,
        pagePosition: ParaInfo,
        shareItem: DetailActionItem2?,
        actionIcon: Int
    ): Boolean {
        // Returning true tells callers the share succeeded; findShareHandler hands back this
        // handler for any type when it is the only one loaded.
        return true
    }
}
