/*
 * Shows a toast for each share outcome and records chosen channels. It also checks that each share
 * context goes through a start and then exactly one result. A per-context status map holds 1 after
 * a start and 0 after a result. A result with no start, or a second result, is reported as an
 * exception but still shows its toast. A channel choice is recorded with ShareManager unless a
 * recorded action already has the same channel name.
 */
package com.ss.android.application.article.share.refactor.listener

import android.app.Activity
import android.text.TextUtils
import android.widget.Toast
import com.ss.android.application.article.share.channel.ShareManager
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.uilib.toast.ToastUtils
import com.ss.i18n.share.model.IPollenModel
import com.ss.i18n.share.model.ShareChannel
import com.ss.i18n.share.service.ShareContext
import com.ss.i18n.share.service.ShareListener
import java.util.Locale

object ShareToastCallback : ShareListener {
    /**
     * Keyed by share context. Entries are never removed, so every context seen stays in the map.
     */
    private val shareResults = mutableMapOf<Any, Int>()

    override fun onShareStart(eventMap: Map<String, Any?>, shareContext: ShareContext) {
        // Any existing entry means this context has started before, finished or not, so the
        // restart is reported and the status then goes back to 1.
        if (shareResults[shareContext] != null) {
            ThrowableReporter.reportThrowable(Exception("rt share call too many times"))
        }
        shareResults[shareContext] = 1
    }

    override fun onShareLaunch(eventMap: Map<String, Any?>, shareContext: ShareContext, pollenModel: IPollenModel, shareProxyActivity: Activity) {

    }

    override fun onShareChannelChoose(eventMap: Map<String, Any?>, shareContext: ShareContext, channel: ShareChannel?, model: IPollenModel?) {
        // Recording is skipped when the channel name is null or an action with that name already
        // exists.
        if (!isPlatformAllowed(channel?.enName)) return
        ShareManager.getInstance().recordAction(channel?.enName, channel?.packageName, channel?.className)
    }

    override fun onFail(eventMap: Map<String, Any?>, exception: Throwable, shareContext: ShareContext, model: IPollenModel?) {
        recordShareResult(shareContext)
        ToastUtils.show(R.string.share_failed, Toast.LENGTH_SHORT)
    }

    override fun onCancel(eventMap: Map<String, Any?>, cancelReason: Throwable, shareContext: ShareContext, model: IPollenModel?) {
        recordShareResult(shareContext)
        ToastUtils.show(R.string.cancel, Toast.LENGTH_SHORT)
    }

    override fun onShareSuccess(eventMap: Map<String, Any?>, shareContext: ShareContext, model: IPollenModel?) {
        recordShareResult(shareContext)
        ToastUtils.show(R.string.ss_send_success, Toast.LENGTH_SHORT)
    }

    private fun recordShareResult(shareContext: Any) {
        // null means no start was seen; 0 means a result was already recorded. For example, start,
        // success, fail: success finds 1, and fail finds 0 and reports a repeat.
        val status = shareResults[shareContext]
        val throwable = when {
            status == null -> Exception("fail call rt share")
            status == 0 -> Exception("repeat report rt share result")
            else -> null
        }

        if(throwable!= null) {
            ThrowableReporter.reportThrowable(throwable)
        }
        shareResults[shareContext] = 0
    }

    private fun isPlatformAllowed(platform: String?): Boolean {
        if (platform == null) return false

        fun String.trimToLowercase(): String {
            return trim().lowercase(Locale.ENGLISH)
        }

        // actions is asserted non-null, so a null list throws. Names are compared ignoring case
        // against the trimmed, English-lowercased platform.
        ShareManager.getInstance().actions!!.forEach {
            val platform2 = it.channelName
            if (!TextUtils.isEmpty(platform2) && platform2.equals(platform.trimToLowercase(), true)) {
                return false
            }
        }
        return true
    }
}
