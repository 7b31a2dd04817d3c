/*
 * Contract for a share channel: each handler declares the ShareType that findShareHandler matches
 * against, and performs a share that returns a Boolean result.
 */
package com.ss.android.application.article.share.refactor.handler

import android.content.Context
import com.ss.android.application.article.share.refactor.article.ShareType
import com.ss.android.detailaction.DetailActionItem2
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper

interface ShareHandler {
    val shareType: ShareType

    /**
     * content is typed Any? and may be null, so any type checking falls to each implementation.
     */
    fun share(
        // Content
        content: Any?,

        context: Context,
        eventParamHelper: EventParamHelper,

        pagePosition: ParaInfo,
        shareItem: DetailActionItem2?,
        actionIcon: Int
    ): Boolean
}
