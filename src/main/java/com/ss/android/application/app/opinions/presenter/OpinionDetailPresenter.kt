/*
 * Loads opinion articles for a detail screen, feeds them into the activity-scoped
 * OpinionDetailViewModel, and passes like and share actions to helper objects. fetchKolArticle
 * starts a main-thread coroutine tied to the activity's job. getArticle does the network and
 * parsing work on a background dispatcher and hands back a full or partial article. That article
 * either refreshes the caller's article in place or goes whole to the view model and the
 * PresenterCallback. onCellBound points the share and action helpers at the bound item, and the
 * like and share methods then act through them. The companion functions bind the title and author
 * views and open the photo viewer.
 */
package com.ss.android.application.app.opinions.presenter

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.router.SmartRouter
import com.ss.android.application.app.core.AppContextHolder
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.event.AppEvents
import com.ss.android.application.app.opinions.detail.OpinionDetailViewModel
import com.ss.android.application.article.article.ArticleHelper
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.detail.newdetail.comment.CommentRepostHelper
import com.ss.android.application.article.feed.ArticleQueryThread
import com.ss.android.application.article.feed.FeedPageState
import com.ss.android.application.article.feed.helper.copyArticleFields
import com.ss.android.application.article.liked.LikedPageState
import com.ss.android.application.article.opinion.OpinionSettingsRepository
import com.ss.android.application.article.share.ArticleShareHelper2
import com.ss.android.application.article.share.text.RichTextLinkMovement
import com.ss.android.application.detailcallback.ActionSheetFactory
import com.ss.android.article.mynews.br.R
import com.ss.android.coremodel.SpipeItem
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.EventUtils
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.network.api.AbsApiThread
import com.ss.android.network.threadpool.CommonDispatcher
import com.ss.android.uilib.base.AutoCollapseTextView
import com.ss.android.uilib.base.contextJob
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.uilib.utils.UserTypeUtils
import com.ss.android.uilib.utils.VectorDrawableHelper
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx
import com.ss.android.utils.kit.string.StringUtils
import java.io.Serializable
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class OpinionDetailPresenter(
    val activity: FragmentActivity,
    eventParamHelper: EventParamHelper
) {
    /**
     * fetchKolArticle notifies this listener only on the full-request path or on failure. When it
     * is null, results reach the view model alone.
     */
    var listener: PresenterCallback? = null

    /**
     * Wraps the caller's helper, tags it with this class's simple name and presets the repost
     * publish parameters. This instance is handed to shareHelper at construction and is also used
     * for the like events below.
     */
    private var eventParamHelper =
        EventParamHelper(eventParamHelper, OpinionDetailPresenter::class.java.simpleName)
            .apply {
                setParam("publish_post_icon_click_event_click_by", "detail_repost")
                setParam("publish_post_icon_click_event_content_type", "repost")
            }
    /**
     * Built once from the service registry for this activity, and attached to actionHelper in
     * onCellBound.
     */
    private val userService = ServiceManager.getService(ActionSheetFactory::class.java)
        .createActionSheet(activity)
    /**
     * The cast requires the activity to be an AbsActivity; any other FragmentActivity throws
     * ClassCastException when the presenter is constructed.
     */
    private val shareHelper = ArticleShareHelper2(
        activity as AbsActivity,
        this.eventParamHelper,
        200
    )

    private var actionHelper = ArticleHelper(activity)

    interface PresenterCallback {
        fun onArticleLoaded(fullArticle: Article?)
        fun onError(ex: Exception)
    }

    /**
     * With needRequestFull false, the fetched fields are copied into the caller's article, which
     * is then posted to the view model, and the listener is not called. With true, the fetched
     * article itself goes to the view model and to onArticleLoaded. Both paths run on the main
     * thread under the activity's job.
     */
    fun fetchKolArticle(article: Article, needRequestFull: Boolean, cityCode: String?) {
        GlobalScope.launch(activity.contextJob + Dispatchers.Main) {

            try {
                val fullArticle = getArticle(activity, article, cityCode, needRequestFull)
                if (!needRequestFull) {
                    article.copyArticleFields(fullArticle)
                    ViewModelProviders.of(activity).get(OpinionDetailViewModel::class.java).updateArticle(article)
                }
                if (needRequestFull) {
                    ViewModelProviders.of(activity).get(OpinionDetailViewModel::class.java).updateArticle(fullArticle)
                    listener?.onArticleLoaded(fullArticle)
                }
            } catch (e: Exception) {
                // getArticle turns failures inside its own block into a null result, so this
                // branch sees only exceptions raised outside it, such as from the field copy or
                // the view model updates.
                listener?.onError(e)
            }
        }
    }

    /**
     * Runs the fetch on CommonDispatcher and suspends until it completes. Any exception inside
     * yields null, and so do an empty response or a failed API status on the partial path.
     */
    private suspend fun getArticle(
        context: Context,
        article: Article,
        cityCode: String?,
        isFull: Boolean
    ): Article? = GlobalScope.async(CommonDispatcher.get()) {
        val holder = AppContextHolder.getInstance(context)
        try {
            var result: Article? = null
            // The full path requests the complete detail by item and group id. A deleted article
            // gets its comment count zeroed and is written back with updateItem; otherwise it is
            // wrapped in a FeedItem carrying its behot time and inserted into the holder's feed
            // items.
            if (isFull) {
                result = ArticleQueryThread.fetchArticleDetail(
                    holder, "", cityCode, 0, true, article.mItemId, false, article.mGroupId
                ).article
                if (result.isDeleted()) {
                    result.mCommentCount = 0
                    holder.updateItem(result as SpipeItem)
                } else {
                    val list = ArrayList<FeedItem>()
                    list.add(FeedItem("", "", result.mBehotTime, result))
                    holder.insertFeedItems(list)
                }
            } else {
                // The returned string is parsed as a JSON response. Only a non-empty body with a
                // successful API status builds a new Article from its data object, using aggr_type
                // and the app locale.
                val response = ArticleQueryThread.buildArticleParams(article, 0L, "", 0, "", null)
                if (!StringUtils.isEmpty(response)) {
                    val json = JSONObject(response)
                    if (AbsApiThread.isApiSuccess(json)) {
                        val data = json.getJSONObject("data")
                        val aggrType = data.optInt("aggr_type")
                        result = Article(article.mGroupId, article.mItemId, aggrType)
                        val app = BaseApplication.getInstance()
                        val appData = AppData.inst()
                        result.fillFromJson(
                            app, data, appData.getLocale()
                        )
                        // Any positive delete value marks the article deleted, so 1 or 2 do and 0
                        // or a missing field do not. Only deleted articles are written back on
                        // this path.
                        result.setDeleted(data.optInt("delete") > 0)
                        if (result.isDeleted()) {
                            result.mCommentCount = 0
                            holder.updateItem(result as SpipeItem)
                        }
                    }
                }
            }
            return@async result
        } catch (ex: Exception) {
            return@async null
        }
    }.await()

    /**
     * Does nothing while the view model holds no article. Only a true return from handleDigg
     * triggers the liked-page update and the statistics event, and any exception is reported
     * rather than rethrown.
     */
    fun syncLikeState(viewModel: OpinionDetailViewModel) {
        try {
            viewModel.articleLiveData?.value?.let {
                actionHelper.setArticle(it.article)
                if(actionHelper.handleDigg(true, false)) {
                    updateLikeStatus(it.article)
                }
            }
        } catch (e: Exception) {
            ThrowableReporter.reportThrowable(e)
        }
    }

    /**
     * Records the article's current digg flag in LikedPageState, then sends a digg event marked as
     * from detail when liked, or a cancel event otherwise. action_position stays set on this
     * helper for every later event it builds.
     */
    private fun updateLikeStatus(article: Article) {
        LikedPageState.setFromLikedArticle(article.mUserDigg, article)
        eventParamHelper.setParam("action_position", "tool_bar")
        if (article.mUserDigg) {
            AppEvents.ArticleDiggEvent().apply {
                likeBy = "detail"
            }.also { event->
                StatisticSender.sendEvent(BaseApplication.getInstance(), event.toV3(eventParamHelper))
            }
        } else {
            AppEvents.ArticleCancelDiggEvent().also { event ->
                StatisticSender.sendEvent(BaseApplication.getInstance(), event.toV3(eventParamHelper))
            }

        }
    }

    /**
     * Opens the share dialog for the item's article, attributed to the navigation bar button. A
     * null item or article does nothing, as in the two methods below.
     */
    fun reportItemShow(feedItem: FeedItem?) {
        feedItem?.article?.let {
            shareHelper.showShareDialog(it, EventUtils.ShareButtonIds.navigationBar)
        }
    }

    fun reportItemClick(feedItem: FeedItem?) {
        feedItem?.article?.let {
            shareHelper.showShareDialog(it, EventUtils.ShareButtonIds.toolBar)
        }
    }

    /**
     * Forwards the index unchanged to performAction, with the tool bar button id.
     */
    fun reportItemPosition(feedItem: FeedItem?, index: Int) {
        feedItem?.article?.let {
            shareHelper.performAction(it, index, EventUtils.ShareButtonIds.toolBarButton)
        }
    }

    /**
     * Gives the share helper the cell's url and article, and gives the action helper the action
     * sheet and the same article, which share and like calls then work on.
     */
    fun onCellBound(cellRef: FeedItem) {
        shareHelper.setSource(cellRef.url)
        shareHelper.setArticle(cellRef.article)
        actionHelper.setActionSheet(userService)
        actionHelper.setArticle(cellRef.article)
    }

    companion object {
        /**
         * Builds the title from the repost rich content. When the article has a UGC description,
         * it puts the sub-category and the first price first, each highlighted and followed by a
         * dot separator, then the normal-styled title, then the description on a new line.
         * Example: sub-category Food, no price, title Hi, description Desc gives Food · Hi, a
         * newline, then Desc.
         */
        fun bindTitle(
            title: AutoCollapseTextView,
            article: Article,
            expandAble: Boolean,
            autoCollapse: Boolean
        ) {
            val description = article.mUgcDescription
            val repostSpan = CommentRepostHelper.getRepostContent(article)
            var titleText: CharSequence? =
                CommentRepostHelper.buildRichContent(repostSpan, article.mRichSpan?.getSpanItems(), title.lineHeight)
            if (!description.isNullOrBlank()) {
                val firstPrice =
                    article.mMicroBlogPropsObj?.prices?.firstOrNull()
                val subCategory = article.mMicroBlogPropsObj?.mSubCategory
                val microBlogSpan = SpannableStringBuilder()
                // Marks where the next span starts in microBlogSpan, and must advance with every
                // appended character or later spans shift.
                var startIndex = 0
                fun bindSpan(style: Int, content: CharSequence) {
                    val highlightSpan =
                        TextAppearanceSpan(
                            title.context,
                            style
                        )
                    val spanLength = content.length
                    microBlogSpan.append(content)
                    microBlogSpan.setSpan(
                        highlightSpan,
                        startIndex,
                        startIndex + spanLength,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    startIndex += spanLength
                }

                val tagSplit = " · "

                if (!subCategory.isNullOrBlank()) {
                    bindSpan(R.style.NearbyOpinionTitleHighlightTag, subCategory)
                    bindSpan(R.style.NearbyOpinionTitleNormalTag, tagSplit)

                }

                if (!firstPrice.isNullOrBlank()) {
                    bindSpan(R.style.NearbyOpinionTitleHighlightTag, firstPrice)
                    bindSpan(R.style.NearbyOpinionTitleNormalTag, tagSplit)

                }

                if (!titleText.isNullOrBlank()) {
                    bindSpan(R.style.NearbyOpinionTitleNormalTag, titleText)
                }

                val ugcDescription = article.mUgcDescription
                if (!ugcDescription.isBlank()) {
                    microBlogSpan.append("\n")
                    // Counts the newline so the description span starts after it. In the Food · Hi
                    // example the text is 9 characters long, so the newline sits at index 9 and
                    // the description span begins at 10.
                    startIndex += 1
                    bindSpan(R.style.NearbyOpinionDescriptionTag, ugcDescription)
                }

                titleText = microBlogSpan
            }
            // Articles flagged isInsertedGid are always expandable and never auto-collapse,
            // whatever the arguments say.
            val canExpand = if (article.isInsertedGid) true else expandAble
            val canAutoCollapse = if (article.isInsertedGid) false else autoCollapse
            // Empty text hides the view. Otherwise max lines come from the opinion settings, and
            // the text is trimmed, so a trailing separator such as Food · with its final space
            // becomes Food ·.
            if (titleText.isNullOrEmpty()) {
                title.setVisibility(View.GONE)
            } else {
                title.setVisibility(View.VISIBLE)
                title.setMaxLines(
                    OpinionSettingsRepository.getSettingHolder().value.feedMaxLines
                )
                title.setAutoCollapse(canAutoCollapse)
                title.setExpandable(canExpand)
                title.setContent(titleText.trim())
                title.setMovementMethod(RichTextLinkMovement.sharedInstance)
                title.setHighlightColor(Color.TRANSPARENT)
            }
        }

        fun bindAuthor(authorTextView: TextView, article: Article?) {
            // Moves on from the subscribe source name to mSource and then to mAuthorName only when
            // the name is null. A blank earlier name therefore stops the chain and hides the view.
            var name = article?.mSubscribeItem?.getSourceName()
            if (name == null) {
                name = article?.mSource
            }
            if (name == null) {
                name = article?.mAuthorName
            }

            if (name.isNullOrBlank()) {
                ViewUtils.setViewVisibility(authorTextView, View.GONE)
                return
            }
            authorTextView.text = name
            // Verification info comes from the subscribe item's auth infos when that item exists,
            // else from the article's own field. Its auth type selects the 16 dp square icon drawn
            // at the end of the text.
            val authorVerifyInfo = if (article?.mSubscribeItem != null) {
                UserTypeUtils.getAuthorVerifyInfo(article.mSubscribeItem.getAuthInfos())
            } else article?.authorVerifyInfo

            val size = 16.dpToPx(authorTextView.context).toInt()
            authorTextView.setCompoundDrawables(
                null, null, VectorDrawableHelper.createDrawable(
                    authorTextView.resources,
                    authorVerifyInfo?.auth_type,
                    size,
                    size
                ), null
            )
            ViewUtils.setViewVisibility(authorTextView, View.VISIBLE)
        }

        fun openPhotoViewer(
            data: FeedPageState,
            listType: Int,
            key: String,
            groupId: Long?,
            position: Int,
            context: Context,
            fromFeed: Boolean,
            eventParamHelper: EventParamHelper
        ) {
            // Stores the page state under listType and key before routing, and the same key
            // travels in the route as article_list_data_key.
            AppData.inst()
                .putFeedPageState(data, listType, key)
            val route = SmartRouter.buildRoute(context, "//topbuzz/opinion_photoviewer")
                .a("group_id", groupId as Serializable?)
                .a("position", position)
                .a("enter_from", if (fromFeed) "opinion_feed" else "opinion_detail")
                .a("list_type", listType)
                .a("article_list_data_key", key)
                .withEventHelper(eventParamHelper)
            // enter_from above and the launch call here both depend on fromFeed.
            if (fromFeed) {
                route.a()
            } else {
                route.a(2019)
            }
        }
    }
}
