/*
 * Checks whether a share request is for an article this handler accepts and, if so, starts that
 * share off the calling thread. share casts the item to BuzzItem, maps the flag to an action and
 * asks canShareArticle. Only when that check passes does it build a BuzzArticleShareContext, with
 * a card getter from ShareCardFactory, and launch the context's strategy in a coroutine. The
 * shareType property ties the handler to ShareType.ARTICLE.
 */
package com.ss.android.application.article.share.refactor.article

import android.content.Context
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.share.refactor.BuzzShareAction
import com.ss.android.application.article.share.refactor.handler.BaseShareHandler
import com.ss.android.application.share.stub.ShareCardFactory
import com.ss.android.buzz.BuzzItem
import com.ss.android.detailaction.DetailActionItem2
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.contextJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ArticleShareActionInterceptor : BaseShareHandler() {

    /**
     * True only when the item is non-null, its cellType is 0, and the action is non-null and
     * accepted by containsAction; a null item or any other cell type gives false before the action
     * is looked at.
     */
    private fun canShareArticle(action: BuzzShareAction?, item: BuzzItem?) =
        if (item == null || !ArticleShareItem(item).isZeroCount()) {
            false
        }else {
            action != null && containsAction(action)
        }

    override fun share(
        item: Any?,
        context: Context,
        eventParamHelper: EventParamHelper,
        pagePosition: ParaInfo,
        detailAction: DetailActionItem2?,
        shareFlag: Int
    ): Boolean {
        // This local shadows the shareType property below, so from here on it means the action
        // from actionForCode, not ShareType.ARTICLE.
        val shareType = actionForCode(shareFlag)
        (item as? BuzzItem)?.let { article ->
            if (canShareArticle(shareType, article)) {
                val zeroCount = ArticleShareItem(article)
                val cardGetter = ServiceManager.getService(ShareCardFactory::class.java).createCard(detailAction)
                // The non-null assertion on shareType holds because canShareArticle has already
                // required the action to be non-null.
                val articleShareContext = BuzzArticleShareContext(
                    context,
                    zeroCount,
                    eventParamHelper,
                    pagePosition,
                    detailAction,
                    shareType!!,
                    null,
                    cardGetter
                )

                // The scope joins the job from contextJob(context) with the common dispatcher, so
                // the strategy runs off the calling thread; a null strategy does nothing.
                CoroutineScope(contextJob(context) + ThreadPools.getCommonDispatcher()).launch {
                    articleShareContext.getShareStrategy()?.execute()
                }
                // True is returned as soon as the coroutine is launched, before execute runs and
                // whatever it does.
                return true
            }
        }

        // Reached for a null or non-BuzzItem item, or when canShareArticle refuses.
        return false
    }

    override val shareType: ShareType
        get() = ShareType.ARTICLE


}
