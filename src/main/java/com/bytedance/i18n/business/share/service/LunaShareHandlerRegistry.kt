/*
 * Finds a share handler by type among the LunaShareHandler services that ServiceManager iterates.
 */
package com.bytedance.i18n.business.share.service

import com.bytedance.i18n.servicecache.ServiceManager

object LunaShareHandlerRegistry {
    /**
     * 按分享类型查找对应的Handler
     */
    @JvmStatic
    fun findHandler(type: LunaShareType?): LunaShareHandler? {
        // A null type matches nothing.
        if (type == null) {
            return null
        }

        val ito = ServiceManager.iterator(LunaShareHandler::class.java)
        while (ito.hasNext()) {
            val handler = ito.next()
            // Returns the first handler, in iterator order, whose type equals the request, and
            // null if none match.
            if (handler.getShareType() == type) {
                return handler
            }
        }
        return null
    }
}
