/*
 * Handles sharing of topics with the same checks as the other handlers: the item must be an
 * Article and the code must map to a supported action. It then applies a TopicShareContext's
 * strategy and returns true, and returns false when a check fails.
 */
package com.bytedance.i18n.business.share.handler

import android.content.Context
import com.bytedance.i18n.business.share.LunaShareAction
import com.bytedance.i18n.business.share.context.TopicShareContext
import com.bytedance.i18n.business.share.service.LunaShareType
import com.ss.android.application.article.article.Article
import com.ss.android.detailaction.DetailActionItem2
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.i18n.share.service.ShareListener

class TopicShareHandler : BaseShareHandler() {
    override fun handleShare(
        item: Any?,
        context: Context,
        eventParamHelper: EventParamHelper,
        pagePosition: ParaInfo,
        detailItem: DetailActionItem2?,
        actionCode: Int,
        params: Map<String, Any>?,
        listeners: List<ShareListener>?
    ): Boolean {
        // Example: code 0 gives FACEBOOK and a share, while code 10 gives null and a result of
        // false.
        val action = fromCode(actionCode)
        val article = item as? Article
        if (article == null || action == null || !canShare(action, article)) {
            return false
        }
        val shareInfo = createShareInfo(detailItem)
        TopicShareContext(article, pagePosition, eventParamHelper, action, context, shareInfo, shareTargets = listeners)
            .strategy
            .apply()
        return true
    }

    override fun getShareType(): LunaShareType = LunaShareType.TOPIC

    /**
     * Public here, so outside code can run the same check that handleShare uses. It is true only
     * for a supported non-null action and a non-null article.
     */
    fun canShare(action: LunaShareAction?, article: Article?): Boolean {
        return isSupported(action) && article != null
    }
}
