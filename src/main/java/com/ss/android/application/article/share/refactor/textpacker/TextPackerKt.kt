/*
 * Picks and runs the text packer for a share media. loadTextPacker scans every registered
 * TextPacker service and returns the first whose id matches, or null. packShareTextAsync maps the
 * media type to an id, reports a missing packer, and returns the packer's Deferred text or null.
 */
package com.ss.android.application.article.share.refactor.textpacker

import android.content.Context
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.share.refactor.content.PlainTextMedia
import com.ss.android.application.article.share.refactor.content.ShareMedia
import com.ss.android.application.article.share.refactor.content.ShareTextMedia
import com.ss.android.framework.statistic.ThrowableReporter
import kotlinx.coroutines.Deferred

@Suppress("UNCHECKED_CAST")
fun ServiceManager.loadTextPacker(id: String): TextPacker<in ShareMedia>? {
    for (packer in ServiceManager.getAllService(TextPacker::class.java)) {
        if (packer.id == id) {
            // The cast is unchecked, so the packer's type argument is not verified here.
            return packer as? TextPacker<in ShareMedia>
        }
    }
    return null
}

fun ShareMedia.packShareTextAsync(context: Context): Deferred<String>? {
    val luckyPacker = when (this) {
        is ShareTextMedia -> ServiceManager.instance.loadTextPacker(CommonTextPacker.ID)
        is PlainTextMedia -> ServiceManager.instance.loadTextPacker("pure_text_packer")
        else -> null
    }
    if (luckyPacker == null) {
        ThrowableReporter.reportThrowable(Exception("can't find text packer"))
    }
    return luckyPacker?.pack(context, this)
}
