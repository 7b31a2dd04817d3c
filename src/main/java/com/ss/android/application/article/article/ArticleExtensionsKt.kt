/*
 * Extension helpers on Article and VideoModel for statistics parameters, display classification
 * and sharing. Most are thin predicates over list style, detail type or settings. toShareSummary
 * is the largest: it picks a summary implementation by mWrapType, passes it to ShareHelper.share
 * for every type but 2, and then applies shared settings and image-dependent flags read from the
 * BuzzSPModel strategies. updateCouponEventsFields copies display fields from another Article,
 * then reapplies coupon and event state and the extension JSON.
 */
@file:JvmName("ArticleExtensionsKt")

package com.ss.android.application.article.article

import android.content.Context
import android.net.Uri
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags
import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzServiceProxy
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.nativeprofile.models.ProfileShareSummary
import com.ss.android.application.app.event.AppEvents
import com.ss.android.application.app.settings.DisplaySettings
import com.ss.android.application.article.share.ArticleShareChecker
import com.ss.android.application.article.share.ArticleShareInfo
import com.ss.android.application.article.share.ShareSummary
import com.ss.android.application.article.share.helper.ShareHelper
import com.ss.android.application.article.video.VideoModel
import com.ss.android.application.share.stub.ShareContentFactory
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.coremodel.SpipeItem
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.model.StatisticParams
import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareArticle

/**
 * Builds aggregation-event parameters from the item's group id, item id and aggregation type, with
 * both ids turned into strings.
 */
fun toGeneArticleParams(spipeItem: SpipeItem): StatisticParams {
    val param = AppEvents.ArticleAggrEvent()
    param.mGroupId = spipeItem.mGroupId.toString()
    param.mItemId = spipeItem.mItemId.toString()
    param.mAggrType = spipeItem.mAggrType
    return param
}

/**
 * Reuses the SpipeItem builder, since an Article is accepted where a SpipeItem is expected.
 */
fun Article.geneArticleParamsObj(): StatisticParams {
    return toGeneArticleParams(this)
}

fun Article.needNativeTransCode(): Boolean {
    // Native transcoding needs rules with a length() of at least one and a text form of at least
    // 10 characters; only after both pass does the display setting decide, so a non-empty rule set
    // whose text is 9 characters still gives false.
    return if(mArticleTransCodeRules == null ||mArticleTransCodeRules.length() < 1){
        false
    }else if(mArticleTransCodeRules.toString().length < 10){
        false
    }else {
        DisplaySettings.getInstance().isTransCodeEnabled
    }
}

/**
 * Preloading applies only to web articles that are not video detail pages and whose URL
 * TopbuzzServiceProxy does not report as supported.
 */
fun Article.needPreloadWeb(): Boolean {
    return this.isWebArticle && !isVideoDetail && !TopbuzzServiceProxy.isSupportedUrl(mArticleUrl)
}

/**
 * KOL here means any special-card list style.
 */
fun Article.isKOL(): Boolean {
    return ArticleListUtils.isSpecialCardType(mListStyle)
}

fun Article.isRepost(): Boolean {
    return ArticleListUtils.isPostType(mListStyle)
}

/**
 * Wraps this article in an ArticleShareInfo so it can be used as the ShareArticle.
 */
fun Article.toShareItem(): ShareArticle {
    return ArticleShareInfo(this)
}

/**
 * Editing is allowed exactly when the share checker accepts the article.
 */
fun Article.canEdit(): Boolean {
    if (!ArticleShareChecker.isShareable(this)) {
        return false
    }
    return true
}

/**
 * Branches on mWrapType: 1 builds a profile summary with its own share link, 2 lets
 * TopbuzzServiceProxy create the summary, and 9 and every other value build a ShareSummary,
 * passing 9 or 0 as the last argument.
 */
fun Article.toShareSummary(context: Context, declareFrom: Int, index: Int, pagePos: ParaInfo, needReportEvent: Boolean): IShareSummary {
    var shareSummary: IShareSummary
    if (mWrapType == 1) {
        val shareArticle = toShareItem()
        // The link is built from the share URL, the destination for declareFrom and the group id;
        // a null share source becomes an empty string.
        val shareLink = ServiceManager.getService(ShareContentFactory::class.java).buildShareLink(mShareUrl, ServiceManager.getService(ShareHelper::class.java).getShareDestination(declareFrom), shareArticle.getGroupId().toString(), shareArticle.getShareSource() ?: "")
        shareSummary = ProfileShareSummary(
            shareLink,
            context,
            declareFrom,
            index,
            ServiceManager.getService(ShareHelper::class.java).getShareDestination(declareFrom),
            pagePos.paraName,
            mTitle,
            mShareUrl,
            mAuthorName,
            getAuthorAvatarUrl(),
            mAuthorBriefIntro,
            mContent,
            mUseAppLink,
            mSearchId,
            shareArticle,
            followCount,
            flowerCount,
            backgroundUrl,
            pendantUrl
        )

        // Shares with the article the summary holds, not with the local shareArticle.
        ServiceManager.getService(ShareHelper::class.java).share(
            declareFrom,
            context,
            shareSummary.getShareArticle(),
            shareSummary
        )
    } else if (mWrapType == 2) {
        // The !! throws NullPointerException if the proxy returns null, and this branch never
        // calls share.
        shareSummary = TopbuzzServiceProxy.createShareSummary(context, toShareItem(), declareFrom, index, pagePos, mUseAppLink)!!
    } else if(mWrapType == 9){
        val shareArticle = toShareItem()
        shareSummary = ShareSummary(
            context,
            shareArticle,
            declareFrom,
            index,
            ServiceManager.getService(ShareHelper::class.java).getShareDestination(declareFrom),
            pagePos,
            null,
            whatsAppShareToContactPhone,
            mUseAppLink,
            9
        )
        ServiceManager.getService(ShareHelper::class.java).share(declareFrom, context, shareArticle, shareSummary)
    }else {
        val shareArticle = toShareItem()
        shareSummary = ShareSummary(context, shareArticle, declareFrom, index, ServiceManager.getService(ShareHelper::class.java).getShareDestination(declareFrom), pagePos, null, whatsAppShareToContactPhone, mUseAppLink, 0)
        // Wrap type 5 uses the generic summary and only adds the GIF flag.
        if (mWrapType == 5) {
            shareSummary.setWrapGif(true)
        }
        ServiceManager.getService(ShareHelper::class.java).share(declareFrom, context, shareArticle, shareSummary)
    }
    // These setters run on the summary from every branch.
    shareSummary.setNeedReportEvent(needReportEvent)
    shareSummary.setShareUrlPrefix(this.shareUrlPrefix)
    shareSummary.setShareGuide(this.isShareGuide)
    shareSummary.setShareImageStyle(getShareImageStyle())
    shareSummary.setImageMimeType(mCurrentImageMimeType)
    // A null or empty GIF URI string gives a null Uri instead of being parsed.
    shareSummary.setGifUri(mCurrentGifUri?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) })
    // The image flags exclude one another. NO_IMAGE_URL with more than one image, for example 3,
    // takes shareWithImage and imageStyle from the multi-image strategy, overriding the style set
    // above. A real image URL sets gallery GIF when mIsGalleryGif is true and hasImage otherwise.
    // NO_IMAGE_URL with 0 or 1 images sets none of them.
    if ("NO_IMAGE_URL" == shareSummary.getImageUrl() && ((shareSummary.getImageInfoList()?.size
                    ?: 0) > 1)
    ) {
        // The stored strategy value is cast, so a value of any other type throws
        // ClassCastException.
        shareSummary.setShareWithImage((BuzzSPModel.multiImageShareStrategy
                .value as BuzzSPModel.MultiImageShareStrategy).shareWithImage)
        shareSummary.setShareImageStyle((BuzzSPModel.multiImageShareStrategy
                .value as BuzzSPModel.MultiImageShareStrategy).imageStyle)
    } else if ("NO_IMAGE_URL" != shareSummary.getImageUrl() && mIsGalleryGif) {
        shareSummary.setGalleryGif(true)
    } else if ("NO_IMAGE_URL" != shareSummary.getImageUrl()) {
        shareSummary.setHasImage(true)
    }
    return shareSummary
}

/**
 * 从优惠卷/优惠活动 feed流数据更新出处fields
 */
fun Article.updateCouponEventsFields(article:Article?){
    // A null source, or the article itself, leaves everything unchanged.
    if (article == null || article === this) {
        return
    }
    mCouponPropsStr = article.mCouponPropsStr
    mEventPropsStr = article.mEventPropsStr
    // GIF and live items keep their own list styles; every other style takes the incoming list and
    // favor styles.
    if (!ArticleListUtils.isGifType(mListStyle)
        && !ArticleListUtils.isLiveType(mListStyle)) {
        mListStyle = article.mListStyle
        mFavorListStyle = article.mFavorListStyle
    }
    mTitle = article.mTitle
    mUrl = article.mUrl
    mMiddleImage = article.mMiddleImage
    mDistance = article.mDistance
    mMiddleImageJson = article.mMiddleImageJson
    mSource = article.mSource
    // Runs after all fields are copied, so both calls see the new values.
    applyCouponEvents()
    Article.updateExtJson(this)
}

/**
 *是否需要在展示券内容前预先拉取文章内容
 */
fun Article.needPreloadCouponEventsContent() = (!mContentLoaded)
    && ((ArticleListUtils.isLiveType(mListStyle)) || (ArticleListUtils.isGifType(mListStyle)))

/**
 * LIST_STYLE_KOL_VIDEO always counts, given the special-card check; LIST_STYLE_REPOSTED_KOL counts
 * only when its repost article is itself a KOL video, checked recursively.
 */
fun Article.isKOLVideo(): Boolean {
    // The recursion stops at a null repost or at any style other than reposted KOL.
    return if (ArticleListUtils.isSpecialCardType(mListStyle)) {
        mListStyle == Article.LIST_STYLE_KOL_VIDEO || (mListStyle == Article.LIST_STYLE_REPOSTED_KOL && mRepostArticle != null && mRepostArticle!!.isKOLVideo())
    } else false
}

/**
 * A local KOL is a KOL card whose detail type is local opinion.
 */
fun Article.isLocalKOL(): Boolean {
return (isKOL()) && (mDetailType == Article.DETAIL_LOCAL_OPINION)
}

/** The single-image share strategy's style; the multi-image strategy overrides it above. */
private fun getShareImageStyle(): Int =
    (BuzzSPModel.singleImageShareStrategy.value as BuzzSPModel.SingleImageShareStrategy).imageStyle

/*-----------------------------------vedio--------------------------*/

fun VideoModel.isYouTubeVideo(): Boolean {
    // YOUTUBE always qualifies; YOUTUBE_LEECH only when the local-video flag is on, since && binds
    // tighter than ||.
    return videoType == VideoModel.Type.YOUTUBE || ServiceManager.getService(FeatureFlags::class.java).isYouTubeLocalVideoEnabled() && videoType == VideoModel.Type.YOUTUBE_LEECH
}
