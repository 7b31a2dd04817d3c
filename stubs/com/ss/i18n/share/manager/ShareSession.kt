// Part of the stand-in for the i18n share SDK "pollen" (not served by any registry; its views and
// platform helpers are in the app): models of what is shared, the share session and its listeners.
// ShareSession: one share as the app starts it: its event values, its listeners and its context.
package com.ss.i18n.share.manager

import com.ss.i18n.share.service.ShareContext
import com.ss.i18n.share.service.ShareListener

open class ShareSession(
    val eventMap: Map<String, Any?>,
    private val listeners: List<ShareListener>,
    val shareContext: ShareContext
) {
    fun getCallback(): List<ShareListener> = listeners
}
