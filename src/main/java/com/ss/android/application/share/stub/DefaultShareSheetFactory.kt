/*
 * Implements ShareSheetFactory so that no share sheet is ever built. The activity, group flag,
 * item lists, listener, network client and config are all ignored.
 */
package com.ss.android.application.share.stub

import android.app.Activity
import com.ss.android.application.article.share.ShareActionDialog
import com.ss.android.detailaction.ActionDialog
import com.ss.android.detailaction.DetailActionItem
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.AbsNetworkClient
import com.ss.android.utils.ApiConfig

class DefaultShareSheetFactory: ShareSheetFactory {
    override fun createSheet(
        context: Activity,
        isGroup: Boolean,
        paraInfo: ParaInfo?,
        listener: ActionDialog.OnItemClickListener<*, *>?,
        data: MutableList<MutableList<DetailActionItem>>,
        eventParamHelper: EventParamHelper,
        client: AbsNetworkClient,
        requestCtx: ApiConfig
    ): ShareActionDialog? {
        // Callers always get null and must handle the case where there is no dialog to show.
        return null
    }
}
