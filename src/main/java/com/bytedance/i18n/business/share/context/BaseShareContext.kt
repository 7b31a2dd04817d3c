/*
 * Builds the share strategy for an article and gathers the analytics parameters that go with it.
 * At construction, init fills analyticsParams with share type, page position, platform name and
 * any extra params, then hands the map to ShareEventParams.fillAll with the event helper. Each
 * read of strategy builds a fresh LinkLunaShareStrategy from the article's title, share URL,
 * author and wrap flag, passing that same map, this context, the target platform and the
 * listeners.
 */
package com.bytedance.i18n.business.share.context

import android.content.Context
import com.bytedance.i18n.business.share.LunaShareAction
import com.bytedance.i18n.business.share.event.ShareEventParams
import com.bytedance.i18n.business.share.model.ShareChannelHolder
import com.bytedance.i18n.business.share.model.ShareConfig
import com.bytedance.i18n.business.share.service.LunaShareType
import com.bytedance.i18n.business.share.strategy.LinkLunaShareStrategy
import com.bytedance.i18n.business.share.strategy.ShareStrategy
import com.bytedance.i18n.business.share.toTargetPlatform
import com.ss.android.application.article.article.Article
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.getEventV3ParamName
import com.ss.i18n.share.service.ShareListener

open class BaseShareContext(
  private val article: Article,
  private val pagePosition: ParaInfo,
  private val eventParamHelper: EventParamHelper,
  private val shareAction: LunaShareAction,
  private val context: Context,
  private val shareExtra: ShareChannelHolder? = null,
  private val extraParams: Map<String, Any>? = null,
  private val shareTargets: List<ShareListener>? = null
  ) : ShareContext {

  open val shareType : LunaShareType = LunaShareType.ARTICLE

  private val analyticsParams = mutableMapOf<String, Any>()

  init {
    // This runs inside the base constructor, before any subclass state exists; subclasses override
    // shareType with a plain getter, which is why their value is already visible here.
    addCommonParams()
  }

  open val strategy: ShareStrategy
    get() = createStrategy()

  private fun addCommonParams() {
    analyticsParams["share_type"] = shareType.typeName
    analyticsParams["position"] = pagePosition.getEventV3ParamName()
    analyticsParams["platform"] = shareAction.platformName
    // Extra params go in last, so a key such as position in extraParams replaces the common value.
    analyticsParams.putAll(extraParams?: emptyMap())
    ShareEventParams.fillAll(eventParamHelper, analyticsParams)
  }

  private fun createStrategy() : ShareStrategy {
    return buildStrategy()
  }

  private fun buildStrategy() : ShareStrategy{
    // wrap type 为 1 时记为 1,否则为 0
    val getWrapFlag = { target: Article? -> if (target?.mWrapType == 1) 1 else 0 }
    val config = ShareConfig(
      title = article.mTitle,
      webUrl = article.mShareUrl,
      authorName = article.mAuthorName,
      shareType = getWrapFlag(article),
    )
    // The listeners are copied into a new list, and a null shareTargets gives an empty one.
    val shareTargetList = mutableListOf<ShareListener>()
    shareTargets?.let {
      shareTargetList.addAll(it)
    }
    return LinkLunaShareStrategy(
      config,
      analyticsParams,
      this,
      context,
      shareAction.toTargetPlatform(),
      shareTargetList,
      shareExtra
    )
  }
}
