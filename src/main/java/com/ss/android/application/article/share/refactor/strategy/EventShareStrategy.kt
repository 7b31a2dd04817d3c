/*
 * Reports a cancelled or failed share and notifies ShareManager of it. The constructor copies the
 * caller's event map and listeners into private collections, and a ShareSession is built from
 * them. execute then signals start, records a trace, sends a named-cause event carrying the
 * exception text, and signals cancel or fail by type.
 */
package com.ss.android.application.article.share.refactor.strategy

import android.content.Context
import com.ss.android.application.article.share.refactor.ShareContext
import com.ss.android.application.article.share.refactor.event.ShareEventSender
import com.ss.android.application.article.share.refactor.event.ShareTrace
import com.ss.android.application.article.share.refactor.event.ShareTraceRecorder
import com.ss.android.buzz.event.BuzzEvents
import com.ss.i18n.share.manager.ShareManager
import com.ss.i18n.share.manager.ShareSession
import com.ss.i18n.share.service.ShareListener

/**
 *
 * Description: Strategy used for sharing exception event report
 *
 */
class EventShareStrategy constructor(sourceEventMap: Map<String, Any>,
                                     private val reason: Exception,
                                     private val type: IShareStrategy.Type,
                                     private val shareContext: ShareContext,
                                     private val context: Context,
                                     list: List<ShareListener>? = null) : IShareStrategy {

    private val eventParams: MutableMap<String, Any> = mutableMapOf()

    private val shareServices: MutableList<ShareListener> = mutableListOf()

    /**
     * This is created before the init block runs, so both collections are still empty here; the
     * init block fills these same instances afterwards.
     */
    private val shareManager = ShareSession(eventParams, shareServices, shareContext)

    init {
        eventParams.putAll(sourceEventMap)
        list?.apply { shareServices.addAll(this) }
    }

    override fun execute() {
        ShareManager.notifyStart(shareManager)
        // Any type other than CANCEL or FAIL gets only the start notice and this report.
        reportCancelOrFail()
        when (type) {
            IShareStrategy.Type.CANCEL -> ShareManager.notifyCancel(reason, shareManager)
            IShareStrategy.Type.FAIL -> ShareManager.notifyFail(reason, shareManager)
            else -> {}
        }
    }

    private fun reportCancelOrFail() {

        // The trace is appended to eventParams first, so the event sent next carries it.
        ShareTraceRecorder.appendTrace(eventParams, ShareTrace(getEventName(), DEFAULT_TRACE_TYPE))
        ShareEventSender.sendEvent(BuzzEvents.NamedCauseEventAlt(getEventName(), reason.toString(), eventParams))
    }

    /**
     * This always returns cancel_or_fail, used as both the trace name and the event name.
     */
    private fun getEventName() = CANCEL_OR_FAIL


    companion object {

        private const val DEFAULT_TRACE_TYPE = "default"
        private const val CANCEL_OR_FAIL = "cancel_or_fail"

    }
}
