package com.ss.android.buzz.share

import android.app.Activity
import com.ss.android.application.article.share.ShareActionDialog
import com.ss.android.application.share.stub.ShareSheetFactory
import com.ss.android.detailaction.ActionDialog
import com.ss.android.detailaction.DetailActionItem
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.AbsNetworkClient
import com.ss.android.utils.ApiConfig

/**
 * Builds a BuzzDetailActionDialog, passing every argument through unchanged and in the same order,
 * so any share sheet created through this factory always has that dialog type.
 */
class BuzzShareSheetFactory : ShareSheetFactory {
    override fun createSheet(
        context: Activity,
        flag: Boolean,
        paraInfo: ParaInfo?,
        itemClickListener: ActionDialog.OnItemClickListener<*, *>?,
        data: MutableList<MutableList<DetailActionItem>>,
        eventParamHelper: EventParamHelper,
        client: AbsNetworkClient,
        requestCtx: ApiConfig
    ): ShareActionDialog? {
        return BuzzDetailActionDialog(
            context,
            flag,
            paraInfo,
            itemClickListener,
            data,
            eventParamHelper,
            client,
            requestCtx
        )
    }
}
