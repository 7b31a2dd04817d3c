/*
 * Topic variant of BaseShareContext: it forwards every constructor argument unchanged and differs
 * only in reporting LunaShareType.TOPIC as its share type, which ends up in the share_type
 * analytics param.
 */
package com.bytedance.i18n.business.share.context

import android.content.Context
import com.bytedance.i18n.business.share.LunaShareAction
import com.bytedance.i18n.business.share.model.ShareChannelHolder
import com.bytedance.i18n.business.share.service.LunaShareType
import com.ss.android.application.article.article.Article
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.i18n.share.service.ShareListener

class TopicShareContext(
    article: Article,
    pagePosition: ParaInfo,
    eventParamHelper: EventParamHelper,
    shareAction: LunaShareAction,
    context: Context,
    shareExtra: ShareChannelHolder? = null,
    extraParams: Map<String, Any>? = null,
    shareTargets: List<ShareListener>? = null) : BaseShareContext(article,pagePosition,eventParamHelper,shareAction,context,shareExtra,extraParams, shareTargets){
        /**
         * A getter with no backing field, so it returns TOPIC even when the base class init reads
         * it before this class finishes construction.
         */
        override val shareType: LunaShareType
            get() = LunaShareType.TOPIC
}
