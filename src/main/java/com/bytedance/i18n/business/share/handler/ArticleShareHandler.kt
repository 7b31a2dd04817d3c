/*
 * Handles sharing of articles by turning an action code and an item into a BaseShareContext and
 * running that context's strategy. It reports the share as handled only when the item is an
 * Article and the code maps to a supported action.
 */
package com.bytedance.i18n.business.share.handler

import android.content.Context
import com.bytedance.i18n.business.share.LunaShareAction
import com.bytedance.i18n.business.share.context.BaseShareContext
import com.bytedance.i18n.business.share.service.LunaShareType
import com.ss.android.application.article.article.Article
import com.ss.android.detailaction.DetailActionItem2
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.i18n.share.service.ShareListener

class ArticleShareHandler : BaseShareHandler() {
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
        // Example: code 3 maps to WHATSAPP, which is supported, so an Article item is shared. Code
        // 9 maps to null, and the method returns false without building anything.
        val action = fromCode(actionCode)
        val article = item as? Article
        if (article == null || action == null || !canShare(action, article)) {
            return false
        }
        // The channel package info comes from detailItem's shareInfo when that is present, and the
        // listeners are passed to the context as share targets.
        val shareInfo = createShareInfo(detailItem)
        BaseShareContext(article, pagePosition, eventParamHelper, action, context, shareInfo, shareTargets = listeners)
            .strategy
            .apply()
        return true
    }

    override fun getShareType(): LunaShareType {
        return LunaShareType.ARTICLE
    }

    private fun canShare(action: LunaShareAction?, article: Article?): Boolean {
        return isSupported(action) && article != null
    }
}
