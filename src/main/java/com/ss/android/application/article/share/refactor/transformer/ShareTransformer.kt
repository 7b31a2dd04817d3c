/*
 * Base for steps that turn share content into a shareable file. Subclasses call super.transform
 * first, so each share logs a trace and an event tagged with getName and causeBy. They then build
 * their own output. eventMap is shared, and subclasses add keys to it.
 */
package com.ss.android.application.article.share.refactor.transformer

import android.content.Context
import com.ss.android.application.article.share.refactor.event.ShareEventSender
import com.ss.android.application.article.share.refactor.event.ShareTrace
import com.ss.android.application.article.share.refactor.event.ShareTraceRecorder
import com.ss.android.application.article.share.refactor.content.ShareContent
import com.ss.android.application.article.share.refactor.content.ShareFile
import com.ss.android.buzz.event.BuzzEvents

abstract class ShareTransformer<in In : ShareContent, out Out : ShareFile>(
    val eventMap: MutableMap<String, Any>, private val causeBy: String
) {

    abstract fun getName(): String

    /**
     * Records the share trace and sends the share event; subclasses produce the actual output.
     */
    open suspend fun transform(context: Context, content: In): Out? {
        // The trace goes into eventMap before the event is built from that same map.
        ShareTraceRecorder.appendTrace(eventMap, ShareTrace(getName(), causeBy))
        ShareEventSender.sendEvent(BuzzEvents.NamedCauseEvent(getName(), causeBy, eventMap))
        return null
    }

    companion object {
        var shareUrlKey: String = "share_url"
        var titleKey: String = "title"
    }
}
