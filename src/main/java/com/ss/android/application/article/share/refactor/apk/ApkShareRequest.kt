/*
 * Picks a share strategy for an APK share and builds the event parameters it reports. The init
 * block fills one mutable map and at most one listener. getShareStrategy then hands that same map
 * and listener list either to an ApkShareStrategy or to a failure EventShareStrategy.
 */
package com.ss.android.application.article.share.refactor.apk

import android.content.Context
import com.ss.android.application.article.share.refactor.BuzzShareAction
import com.ss.android.application.article.share.refactor.ShareContext
import com.ss.android.application.article.share.refactor.article.ShareType
import com.ss.android.application.article.share.refactor.content.ApkShareContent
import com.ss.android.application.article.share.refactor.content.ApkShareParams
import com.ss.android.application.article.share.refactor.strategy.ApkShareStrategy
import com.ss.android.application.article.share.refactor.strategy.EventShareStrategy
import com.ss.android.application.article.share.refactor.strategy.IShareStrategy
import com.ss.android.application.article.share.refactor.toPollenPlatform
import com.ss.android.buzz.event.putStringFrom
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.getEventV3ParamName
import com.ss.i18n.share.service.ShareListener

class ApkShareRequest(
    private val apkInjectContent: ApkShareParams,
    private val eventParamHelper: EventParamHelper,
    private val shareAction: BuzzShareAction,
    private val context: Context,
    private val pagePosition: ParaInfo ? = null,
    private val shareSource: String? = null,
    private val shareService: ShareListener? = null
) : ShareContext {

    /**
     * This one map instance is passed to whichever strategy getShareStrategy returns.
     */
    private val eventParams = mutableMapOf<String, Any>()
    private val shareType = ShareType.APK
    private val services = mutableListOf<ShareListener>()
    init {
        eventParams["share_type"] = shareType.typeName
        eventParams["platform"] = shareAction.platformName
        // share_position is written up to three times, and the last write wins. Example: helper
        // value, then pagePosition's name, then shareSource "x" leaves "x".
        putStringFrom(eventParamHelper,eventParams, "share_position", defaultValue = "BLAME_JOHNDOE")
        if (pagePosition != null) {
            eventParams["share_position"] = pagePosition.getEventV3ParamName()
        }
        if(shareSource != null) {
            eventParams["share_position"] = shareSource
        }
        // services is empty when no listener is given, and holds exactly one otherwise.
        if (shareService != null) {
            services.add(shareService!!)
        }
    }


    /**
     * This does not check shareAction. The action is chosen in getShareStrategy.
     */
    fun createStrategy(): IShareStrategy {
        val content = ApkShareContent(apkInjectContent)
        return ApkShareStrategy(
            shareContent = content,
            eventParams = eventParams,
            shareContext = this,
            context = context,
            platform = shareAction.toPollenPlatform(),
            service = services
        )
    }


    /**
     * Only WHATSAPP_APK builds an ApkShareStrategy. Any other action throws, and the throw is
     * caught along with exceptions raised inside createStrategy. Both become an EventShareStrategy
     * of Type.FAIL that carries the exception, the same eventParams and the same services.
     */
    override suspend fun getShareStrategy(): IShareStrategy {
        return try {
            when (shareAction) {
                BuzzShareAction.WHATSAPP_APK -> {
                    createStrategy()
                }
                else -> {
                    throw Exception("$shareAction not support share apk")
                }
            }
        } catch (e: Exception) {
            EventShareStrategy(eventParams, e, IShareStrategy.Type.FAIL, this, context, services)
        }
    }

}
