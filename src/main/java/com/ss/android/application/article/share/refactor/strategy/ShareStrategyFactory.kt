package com.ss.android.application.article.share.refactor.strategy

import android.content.Context
import com.ss.android.application.article.share.refactor.BuzzShareAction
import com.ss.android.application.article.share.refactor.ShareContext
import com.ss.android.application.article.share.refactor.content.ApkShareContent
import com.ss.android.application.article.share.refactor.content.ApkShareParams
import com.ss.android.application.article.share.refactor.content.EmailContent
import com.ss.android.application.article.share.refactor.content.LinkContent
import com.ss.android.application.article.share.refactor.content.PollenPackageInfo
import com.ss.android.application.article.share.refactor.content.ShareMedia
import com.ss.android.application.article.share.refactor.content.VideoContent
import com.ss.android.application.article.share.refactor.content.WatermarkContent
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.i18n.share.service.PollenSharePlatform
import com.ss.i18n.share.service.ShareListener

/**
 *
 * Description: Interface used for create IShareStrategy
 *
 */
interface ShareStrategyFactory {

    /**
     * create Apk share Strategy
     */
    fun buildApkShareStrategy(apkContent: ApkShareContent, eventMap: Map<String, Any>, shareContext: ShareContext,
                              context: Context, platform: PollenSharePlatform,
                              list: List<ShareListener>? = null,
                              shareConfig: PollenPackageInfo? = null): IShareStrategy

    /**
     * create Text share Strategy
     */
    fun buildTextShareStrategy(shareInfo: ShareMedia,
                               eventMap: Map<String, Any>,
                               shareContext: ShareContext,
                               context: Context,
                               platform: PollenSharePlatform,
                               list: List<ShareListener>? = null,
                               caption: String,
                               shareConfig: PollenPackageInfo? = null): IShareStrategy

    /**
     * create File share Strategy
     */
    fun buildFileShareStrategy(fileShareInfo: LinkContent, eventMapInfo: Map<String, Any>,
                               shareContext: ShareContext,
                               context: Context, pollenShareType: PollenSharePlatform,
                               shareListeners: List<ShareListener>? = null,
                               shareConfig: PollenPackageInfo? = null): IShareStrategy
    /**
     * create Media share Strategy
     */
    fun buildMediaShareStrategy(mediaShareInfo: EmailContent, eventMapInfo: Map<String, Any>,
                                shareContext: ShareContext, context: Context, pollenShareType: PollenSharePlatform,
                                shareListeners: List<ShareListener>? = null,
                                shareConfig: PollenPackageInfo? = null): IShareStrategy

    /**
     * create Image share Strategy
     */
    fun buildImageShareStrategy(imageShareInfo: WatermarkContent, shareInfo: ShareMedia?, directShare: Boolean,
                                eventMapInfo: Map<String, Any>, shareContext: ShareContext, context: Context,
                                pollenShareType: PollenSharePlatform, shareListeners: List<ShareListener>?,
                                apkSource: ApkShareContent?,
                                shareConfig: PollenPackageInfo? = null): IShareStrategy

    /**
     * create Video share Strategy
     */
    fun buildVideoShareStrategy(videoShareInfo: VideoContent, imageShareInfo: WatermarkContent? = null,
                                shareInfo: ShareMedia? = null, directShare: Boolean, eventMapInfo: Map<String, Any>,
                                shareContext: ShareContext, context: Context, pollenShareType: PollenSharePlatform,
                                shareListeners: List<ShareListener>? = null,
                                apkSource: ApkShareContent? = null,
                                caption: String,
                                shareConfig: PollenPackageInfo? = null): IShareStrategy
    /**
     * create Cancel or Fail share Strategy
     */
    fun buildCancelOrFailShareStrategy(eventMap: Map<String, Any>,
                                       reason: Exception,
                                       type: IShareStrategy.Type,
                                       shareContext: ShareContext,
                                       context: Context,
                                       list: List<ShareListener>? = null): IShareStrategy

    /**
     * create Share App share Strategy
     */
    suspend fun buildShareAppStrategyByContext(apkShareParams: ApkShareParams,
                                               eventParamHelper: EventParamHelper,
                                               action: BuzzShareAction,
                                               context: Context,
                                               paraInfo: ParaInfo? = null,
                                               caseBy: String? = null,
                                               listener: ShareListener? = null): IShareStrategy

}
