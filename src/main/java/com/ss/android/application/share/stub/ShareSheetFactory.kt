/*
 * Contract for building a ShareActionDialog from an activity, a group flag, optional parameter
 * info, an optional item-click listener, rows of DetailActionItem lists, an event helper, a
 * network client and an API config. The result is nullable, so callers must cope with getting no
 * dialog.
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

interface ShareSheetFactory {
    fun createSheet(context: Activity,
                    isGroup: Boolean,
                    paraInfo: ParaInfo?,
                    listener: ActionDialog.OnItemClickListener<*, *>?,
                    itemGroup: MutableList<MutableList<DetailActionItem>>,
                    eventParamHelper: EventParamHelper,
                    networkClient: AbsNetworkClient,
                    apiConfig: ApiConfig): ShareActionDialog?
}
