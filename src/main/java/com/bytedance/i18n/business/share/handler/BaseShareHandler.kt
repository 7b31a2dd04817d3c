/*
 * Base class for the share handlers. It maps numeric action codes to share actions, checks them
 * against a fixed list of supported actions, and builds the channel holder that subclasses pass
 * into their share contexts.
 */
package com.bytedance.i18n.business.share.handler

import com.bytedance.i18n.business.share.LunaShareAction
import com.bytedance.i18n.business.share.model.ShareChannelHolder
import com.bytedance.i18n.business.share.service.LunaShareHandler
import com.ss.android.detailaction.DetailActionItem2
import com.ss.i18n.share.config.PollenChannelPkgInfo

abstract class BaseShareHandler : LunaShareHandler {
    /**
     * Open, so subclasses can change which actions count as supported. A null action is never in
     * the list, so it returns false.
     */
    protected open fun isSupported(action: LunaShareAction?): Boolean {
        return actions.contains(action)
    }

    /**
     * Holds the same nine actions that fromCode can return, so by default every non-null result of
     * fromCode is supported.
     */
    private val actions = mutableListOf<LunaShareAction>(
        LunaShareAction.FACEBOOK, LunaShareAction.TWITTER, LunaShareAction.MESSAGE,
        LunaShareAction.EMAIL, LunaShareAction.SYSTEM, LunaShareAction.FB_MESSAGER,
        LunaShareAction.LINE, LunaShareAction.FACEBOOK_STORY, LunaShareAction.WHATSAPP)

    /**
     * The holder's pollen package info is set only when detailItem and its shareInfo are both
     * non-null.
     */
    protected fun createShareInfo(detailItem: DetailActionItem2?) =
        ShareChannelHolder().apply {
            detailItem?.shareInfo?.let {
                pollenChannelPkgInfo = PollenChannelPkgInfo(it.name, it.packageName, it.className)
            }
        }

    companion object {
        /**
         * Codes 7, 8 and 18 all map to SYSTEM. Any code not listed yields null, and the handlers
         * then decline the share.
         */
        fun fromCode(code: Int): LunaShareAction? {
            return when (code) {
                0 -> LunaShareAction.FACEBOOK
                1 -> LunaShareAction.TWITTER
                2 -> LunaShareAction.FB_MESSAGER
                3 -> LunaShareAction.WHATSAPP
                4 -> LunaShareAction.LINE
                5 -> LunaShareAction.MESSAGE
                6 -> LunaShareAction.EMAIL
                7, 8 -> LunaShareAction.SYSTEM
                18 -> LunaShareAction.SYSTEM
                27 -> LunaShareAction.FACEBOOK_STORY
                else -> null
            }
        }
    }
}
