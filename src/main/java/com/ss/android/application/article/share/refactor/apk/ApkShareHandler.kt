/*
 * Runs an APK share in a coroutine. handleShare builds an ApkShareRequest from the constructor
 * values, gets a strategy from it and executes that strategy, all inside a scope built on
 * contextJob(context).
 */
package com.ss.android.application.article.share.refactor.apk

import android.content.Context
import com.ss.android.application.article.share.refactor.BuzzShareAction
import com.ss.android.application.article.share.refactor.content.ApkShareParams
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.contextJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ApkShareHandler(
    private val apkInjectContent: ApkShareParams,
    val eventParamHelper: EventParamHelper,
    val shareAction: BuzzShareAction,
    val context: Context,
    val pagePosition: ParaInfo?
) {



    /**
     * The share runs in a scope built on contextJob(context), so its lifetime follows that job.
     * handleShare returns before the share has run.
     */
    fun handleShare() {
        val scope = CoroutineScope(contextJob(context))
        scope.launch {
            // The request is rebuilt on every call, so each share gets a fresh event map;
            // shareSource and shareService keep their null defaults.
            val request = ApkShareRequest(
                apkInjectContent,
                eventParamHelper = eventParamHelper,
                shareAction,
                context,
                pagePosition = pagePosition
            )
            // getShareStrategy is a suspend function, which is why it needs the coroutine. For an
            // unsupported action it returns a FAIL strategy instead of throwing, so execute is
            // still reached.
            val strategy = request.getShareStrategy()
            strategy.execute()

        }
    }
}
