/*
 * Base for share handlers, with a companion that maps numeric channel codes to share actions and a
 * membership check over an action list.
 */
package com.ss.android.application.article.share.refactor.handler

import com.ss.android.application.article.share.refactor.BuzzShareAction

abstract class BaseShareHandler : ShareHandler {
    companion object ShareActionFactory {
        /**
         * Several codes share one action, e.g. 7, 8 and 18 all give SYSTEM; any unlisted code
         * returns null.
         */
        fun actionForCode(code: Int) = when (code) {
            8, 18 -> BuzzShareAction.SYSTEM
            5 -> BuzzShareAction.MESSAGE
            0 -> BuzzShareAction.FACEBOOK
            2 -> BuzzShareAction.FB_MESSAGER
            3 -> BuzzShareAction.WHATSAPP
            30 -> BuzzShareAction.WHATSAPP_STATUS
            34 -> BuzzShareAction.WHATSAPP_CONTACT
            31 -> BuzzShareAction.WHATSAPP_APK
            6 -> BuzzShareAction.EMAIL
            1 -> BuzzShareAction.TWITTER
            27 -> BuzzShareAction.FACEBOOK_STORY
            7 -> BuzzShareAction.SYSTEM
            else -> null
        }
    }

    /**
     * The list is empty, so containsAction returns false unless a subclass overrides it.
     */
    private val actions: List<BuzzShareAction> = listOf()

    protected open fun containsAction(action: BuzzShareAction): Boolean =
        actions.contains(action)
}
