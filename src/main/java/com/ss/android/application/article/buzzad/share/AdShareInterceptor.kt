/*
 * Handles share requests for ad items: it checks that the item is an AdShareWrapper with a known,
 * supported action. It then builds an AdShareContext and runs that context's chosen strategy in a
 * coroutine. It returns true as soon as the coroutine is launched, not when the share finishes.
 */
package com.ss.android.application.article.buzzad.share

import android.content.Context
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.share.refactor.BuzzShareAction
import com.ss.android.application.article.share.refactor.article.ShareType
import com.ss.android.application.article.share.refactor.handler.BaseShareHandler
import com.ss.android.application.share.stub.ShareCardFactory
import com.ss.android.buzz.BuzzItem
import com.ss.android.detailaction.DetailActionItem2
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.contextJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AdShareInterceptor : BaseShareHandler() {

    override fun share(
        item: Any?,
        context: Context,
        eventParamHelper: EventParamHelper,
        pagePosition: ParaInfo,
        detailActionItem: DetailActionItem2?,
        actionType: Int
    ): Boolean {
        val action = BaseShareHandler.actionForCode(actionType)
        val adShareItem = (item as? AdShareWrapper)
        val buzzItem = adShareItem?.buzzItem
        // Returns false when the item is not an AdShareWrapper or the action code maps to no
        // action; the buzzItem null check is reached only through the safe call on adShareItem.
        if (adShareItem == null || buzzItem == null || action == null) {
            return false
        }
        if (!supports(action, buzzItem)) {
            return false
        }
        // The share card comes from detailActionItem and goes to AdShareContext as
        // pollenPackageInfo.
        val pollenPackageInfo = ServiceManager.getService(ShareCardFactory::class.java)
            .createCard(detailActionItem)
        val shareContext = AdShareContext(
            context, adShareItem, eventParamHelper, pagePosition, detailActionItem, action,
            listener = null, pollenPackageInfo = pollenPackageInfo
        )
        // The job comes from the context and the dispatcher from the shared pool; getShareStrategy
        // may suspend until the user answers the video dialog before execute runs.
        CoroutineScope(contextJob(context) + ThreadPools.getCommonDispatcher()).launch {
            shareContext.getShareStrategy().execute()
        }
        return true
    }

    override val shareType: ShareType
        get() = ShareType.AD

    /**
     * Only the action is checked, through containsAction; buzzItem does not affect the result.
     */
    private fun supports(action: BuzzShareAction, buzzItem: BuzzItem): Boolean {
        return containsAction(action)
    }

}
