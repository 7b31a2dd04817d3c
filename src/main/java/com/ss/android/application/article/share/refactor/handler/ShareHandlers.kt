/*
 * Looks up services from ServiceManager: a card renderer by type id, and a share handler by
 * ShareType.
 */
package com.ss.android.application.article.share.refactor.handler

import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.share.refactor.article.ShareType
import com.ss.android.buzz.richcard.item.BaseCard
import com.ss.android.buzz.richcard.item.CardRenderer

/**
 * Casts each loaded service to CardRenderer<F> without a check and returns the first whose
 * getType() equals id, or null.
 */
fun <F : BaseCard, T : CardRenderer<out F>> ServiceManager.loadWaterMarker(
    serviceClass: Class<T>,
    id: String
): CardRenderer<in F>? = iterator(serviceClass).asSequence().map { it as CardRenderer<F> }.find { it.getType() == id }

fun findShareHandler(type: ShareType?): ShareHandler? {
    // A null type returns null before any services are loaded.
    val type = type ?: return null

    val handlers = ServiceManager.iterator(ShareHandler::class.java).asSequence().toList()
    // A lone NOOP handler answers every type, e.g. asking for FACEBOOK with only NoopShareHandler
    // loaded returns it.
    if (handlers.size == 1 && handlers[0].shareType == ShareType.NOOP) {
        return handlers[0]
    }

    for (handler in handlers) {
        if (handler.shareType == type) {
            return handler
        }
    }
    return null
}
