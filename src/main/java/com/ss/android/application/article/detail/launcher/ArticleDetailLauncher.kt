/*
 * Builds and starts the Intent that opens an article detail screen, either from bare ids or from a
 * tapped feed item. Each public entry point works out the target article, the comment section and
 * the original list style, then calls buildIntent. buildIntent picks the destination Activity
 * class and then adds category, article, event and style extras to a single Intent. The Activity
 * and Fragment paths also store the tapped item in AppData as a one-item page state and pass its
 * key as "article_list_data_key". The Fragment path additionally preloads the article URL into a
 * WebView before launching.
 */
package com.ss.android.application.article.detail.launcher

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import com.bytedance.bytewebview.config.WebViewManager
import com.bytedance.i18n.business.detail.service.DetailServiceProxy
import com.bytedance.i18n.business.opinions.service.OpinionSettingProvider
import com.bytedance.i18n.business.video.facade.service.provider.PlayerProvider
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.ArticleListUtils
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.FeedPageState
import com.ss.android.application.article.opinion.OpinionNavigator
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.WebViewDelegate
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.feature.contract.ServiceDelegate
import com.ss.android.utils.kit.string.StringUtils

/**
 * 文章详情页启动入口。
 * 负责：构建 Intent、提取 Article、注入参数、选择目标 Activity 类。
 */
object ArticleDetailLauncher {

    /**
     * Launches from raw ids with no feed item, so buildIntent gets a null cellRef:
     * "category_parameter" is put as null, the Activity class is chosen without item data, and a
     * list style of -1 is recorded.
     */
    fun start(
        context: Context,
        groupId: Long,
        itemId: Long,
        aggrType: Int,
        imprId: Long,
        listType: Int,
        isComment: Boolean,
        logExtra: String,
        eventHelper: EventParamHelper,
    ) {
        // An empty section counts as absent: putArticleExtras then writes no "section" extra, and
        // resolveActivityClass treats comment mode as off.
        val section = if (isComment) "comment" else ""
        val intent = buildIntent(
            context, eventHelper, null,
            groupId, itemId, aggrType, listType, 0, imprId,
            logExtra, section, listStyle = -1,
        )
        // buildIntent already adds this flag for a non-Activity context; Intent flags are OR-ed,
        // so adding it again changes nothing.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * Starts the detail screen for a result from an Activity; it returns without starting anything
     * when resolveArticle finds no article for the item.
     */
    fun startFromActivity(
        act: Activity,
        requestCode: Int,
        cellRef: FeedItem,
        listType: Int,
        eventHelper: EventParamHelper,
        isComment: Boolean,
        relatedArticleBundle: Bundle? = null,
        options: ActivityOptionsCompat? = null,
    ) {
        val article = resolveArticle(cellRef) ?: return
        val section = if (isComment) "comment" else ""
        // For listType 2 the favorites list style is used instead of the normal one, for example
        // mFavorListStyle 5 gives 5. If the item has no article, the value is -1 in either branch.
        val originListStyle = if (listType == 2)
            cellRef.article?.mFavorListStyle ?: -1
        else
            cellRef.article?.mListStyle ?: -1
        // The feed entry is recorded before the Intent is built; the key it returns is an empty
        // string when no article resolves.
        val dataKey = recordFeedEntry(cellRef, listType)

        val intent = buildIntent(
            act, eventHelper, cellRef,
            article.mGroupId, article.mItemId, article.mAggrType,
            listType, article.mDetailType,
            article.mImprId?.toLongOrNull() ?: 0L,
            cellRef.url, section, listStyle = originListStyle,
        )
        intent.putExtra("article_list_data_key", dataKey)
        // This is applied after buildIntent, so any key in the related bundle overwrites an extra
        // of the same name that buildIntent has already set.
        if (relatedArticleBundle != null) {
            intent.putExtras(relatedArticleBundle)
        }
        ActivityCompat.startActivityForResult(act, intent, requestCode, options?.toBundle())
    }

    /**
     * Fragment variant of the same flow. It also returns early when the fragment has no context,
     * and it defaults a null url to an empty string. Unlike the Activity variant, it preloads the
     * WebView and sets the launching flag.
     */
    fun startFromFragment(
        fragment: Fragment,
        requestCode: Int,
        cellRef: FeedItem,
        listType: Int,
        eventHelper: EventParamHelper,
        isComment: Boolean,
        relatedArticleBundle: Bundle?,
        options: ActivityOptionsCompat?,
    ) {
        val article = resolveArticle(cellRef) ?: return
        val ctx = fragment.context ?: return
        val section = if (isComment) "comment" else ""
        val originListStyle = if (listType == 2)
            cellRef.article?.mFavorListStyle ?: -1
        else
            cellRef.article?.mListStyle ?: -1
        val dataKey = recordFeedEntry(cellRef, listType)

        val intent = buildIntent(
            ctx, eventHelper, cellRef,
            article.mGroupId, article.mItemId, article.mAggrType,
            listType, article.mDetailType,
            article.mImprId?.toLongOrNull() ?: 0L,
            cellRef.url ?: "", section, listStyle = originListStyle,
        )
        intent.putExtra("article_list_data_key", dataKey)
        if (relatedArticleBundle != null) {
            intent.putExtras(relatedArticleBundle)
        }

        // 预先在 WebView 中加载文章网页
        if ((article.isSingleWebviewDetail() && article.isWebArticle())
            || article.isSmartViewDetail()
        ) {
            // The safe-call chain skips the preload when either the manager or the WebView is
            // unavailable; the launch still goes ahead.
            WebViewManager.getInstance()?.obtainWebView("ByteWebView_SSWebView_ORIGIN", 0)
                ?.apply {
                    loadUrl(article.mArticleUrl)
                    setTag(R.id.webview_is_loading, true)
                }
        }
        // This flag is set right before the launch, on this path only.
        AppData.inst().isDetailPageLaunching = true
        fragment.startActivityForResult(intent, requestCode, options?.toBundle())
    }

    /**
     * For some container item types, the article comes from a nested list at an index stored in
     * another field. A missing list or an out-of-range index yields null. Example: type 21 with
     * imageCount 2 and three children returns children[2].article, but with only two children it
     * returns null.
     */
    private fun resolveArticle(cellRef: FeedItem?): Article? = when {
        cellRef == null -> null
        cellRef.type == 11 -> {
            val idx = cellRef.insertIndex
            val sub = cellRef.subItems
            if (sub != null && idx in sub.indices) sub[idx].article else null
        }
        cellRef.type == 21 -> {
            val idx = cellRef.imageCount
            val ch = cellRef.children
            if (ch != null && idx in ch.indices) ch[idx].article else null
        }
        cellRef.type == 30 || cellRef.type == 70 -> {
            val idx = cellRef.relatedCount
            val ch = cellRef.children
            if (ch != null && idx in ch.indices) ch[idx].article else null
        }
        else -> cellRef.article
    }

    /**
     * The Activity class is resolved first, then the extras are layered on in a fixed order. With
     * the default related ids of 0, the related-click block in putEventExtras is skipped.
     */
    private fun buildIntent(
        context: Context,
        eventParamHelper: EventParamHelper?,
        cellRef: FeedItem?,
        groupId: Long,
        itemId: Long,
        aggrType: Int,
        listType: Int,
        detailType: Int,
        imprId: Long,
        logExtra: String?,
        section: String?,
        relatedGroupId: Long = 0L,
        relatedItemId: Long = 0L,
        listStyle: Int,
    ): Intent {
        val intent = Intent()
        val cls = resolveActivityClass(cellRef, listType, detailType, listStyle, section)
        intent.setClass(context, cls)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        putCategoryExtras(intent, cellRef)
        putArticleExtras(intent, groupId, itemId, aggrType, listType, detailType, imprId, logExtra, section)
        putEventExtras(intent, eventParamHelper, groupId, itemId, relatedGroupId, relatedItemId, cellRef?.category)
        intent.putExtra("list_style", listStyle)
        // This is true for listType 2 whatever the item says. Otherwise it is true only when the
        // article's mUserRepin is true, so a null item or article gives false.
        intent.putExtra("is_favored", if (listType == 2) true else cellRef?.article?.mUserRepin == true)
        return intent
    }

    /**
     * "category" is written only when it is non-empty, while "category_parameter" is always
     * written and may be null.
     */
    private fun putCategoryExtras(intent: Intent, cellRef: FeedItem?) {
        if (!TextUtils.isEmpty(cellRef?.category)) {
            intent.putExtra("category", cellRef?.category)
        }
        intent.putExtra("category_parameter", cellRef?.itemKey)
    }

    private fun putEventExtras(
        intent: Intent,
        eventParamHelper: EventParamHelper?,
        groupId: Long,
        itemId: Long,
        relatedGroupId: Long,
        relatedItemId: Long,
        categoryName: String?,
    ) {
        // A new helper is built from the caller's helper plus this class's name, filled with the
        // ids and optional fields, then flattened into a Bundle and merged into the Intent.
        val helper = EventParamHelper(eventParamHelper, ArticleDetailLauncher::class.java.name)
        helper.putLong("group_id", groupId)
        helper.putLong("item_id", itemId)
        // The related-click parameters are added only for a positive relatedGroupId.
        if (relatedGroupId > 0) {
            helper.putString("enter_from", "click_related")
            helper.putString("comment_click_by", "click_other")
            helper.putLong("related_group_id", relatedGroupId)
            helper.putLong("related_item_id", relatedItemId)
        }
        if (!StringUtils.isEmpty(categoryName)) {
            helper.putString("source_category_name", categoryName)
        }
        intent.putExtras(helper.toBundle(null))
    }

    private fun putArticleExtras(
        intent: Intent,
        groupId: Long,
        itemId: Long,
        aggrType: Int,
        listType: Int,
        detailType: Int,
        imprId: Long,
        logExtra: String?,
        section: String?,
    ) {
        intent.putExtra("group_id", groupId)
        intent.putExtra("item_id", itemId)
        intent.putExtra("aggr_type", aggrType)
        intent.putExtra("detail_type", detailType)
        // "impr_id" is left out for 0 or a negative value, which is what callers pass when mImprId
        // is null or not numeric.
        if (imprId > 0L) {
            intent.putExtra("impr_id", imprId)
        }
        if (!TextUtils.isEmpty(section)) {
            intent.putExtra("section", section)
        }
        if (!TextUtils.isEmpty(logExtra)) {
            intent.putExtra("log_extra", logExtra)
        }
        intent.putExtra("list_type", listType)
        // This is true whenever listType is 0 or negative.
        intent.putExtra("view_single_id", listType <= 0)

        // 当前正在播放同一篇文章的视频时，详情页继续播放
        val playbackController = ServiceManager.getService(PlayerProvider::class.java).createPlayer()
        // This is true only when the player reports that it is playing and its article matches
        // both the group id and the item id. A null player article compares unequal, so it gives
        // false.
        val isContinuePlay = playbackController.isPlaying()
                && playbackController.article?.mGroupId == groupId
                && playbackController.article?.mItemId == itemId
        intent.putExtra("video_continue_play", isContinuePlay)
    }

    private fun resolveActivityClass(
        cellRef: FeedItem?,
        listType: Int,
        detailType: Int,
        listStyle: Int,
        section: String?,
    ): Class<out Activity> {
        // Any non-empty section, such as "comment", switches on comment mode for the class choice
        // below.
        val isSectionCommentEnabled = !StringUtils.isEmpty(section)
        // The first matching branch wins, so the immersive check runs before the list-style checks
        // unless comment mode is on.
        return when {
            ArticleListUtils.isImmersiveVideo(cellRef) && !isSectionCommentEnabled ->
                ServiceDelegate.getImmersiveActivityClass()
            ArticleListUtils.isSpecialCardType(listStyle) -> {
                val isComment = cellRef?.category == "545"
                val isInnerOpinion = cellRef?.category == "521" || cellRef?.category == "520"
                // The inner opinion screen is chosen only when every condition holds: none of the
                // excluded categories, no section, a detailType other than 17, listType 1, and the
                // setting enabled. Otherwise control falls through to the regular opinion class.
                if (!isComment && !isInnerOpinion && !isSectionCommentEnabled
                    && detailType != 17 && listType == 1
                ) {
                    val s = ServiceManager.getService(OpinionSettingProvider::class.java)
                        .getSettingHolder().value
                    if (s != null
                        && s.innerOpinionSetting.enableEnterInnerOpinion
                    ) {
                        if (TextUtils.isEmpty(section)) {
                            // This throws NullPointerException when the navigator exposes no inner
                            // opinion class.
                            return OpinionNavigator.innerOpinionActivityClass ?: throw NullPointerException()
                        }
                    }
                }
                OpinionNavigator.opinionActivityClass ?: throw NullPointerException()
            }
            ArticleListUtils.isTopicCardType(listStyle) -> {
                // This falls back to the plain Activity class when the delegate returns null.
                ServiceManager.getService(WebViewDelegate::class.java).getActivityClass() ?: Activity::class.java
            }
            ArticleListUtils.isGifType(listStyle) -> DetailServiceProxy.getFeedActivityClass()
            ArticleListUtils.isAdType(listStyle) -> DetailServiceProxy.getDetailActivityClass()
            ArticleListUtils.isVideoType(detailType) -> DetailServiceProxy.getLiveActivityClass()
            else -> DetailServiceProxy.getLiveActivityClass()
        }
    }

    /**
     * Stores a page state that holds only this item at position 0, keyed by listType and the
     * resolved article's itemKey, or by an empty string when no article resolves. The same key is
     * returned so it can be passed on in the Intent.
     */
    private fun recordFeedEntry(cellRef: FeedItem, listType: Int): String {
        val article = resolveArticle(cellRef)
        val dataKey = article?.itemKey ?: ""
        val entry = FeedPageState().apply {
            items = listOf(cellRef)
            position = 0
        }
        AppData.inst().putFeedPageState(entry, listType, dataKey)
        return dataKey
    }
}
