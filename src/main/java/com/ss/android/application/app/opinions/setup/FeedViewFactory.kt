/*
 * Turns a feed view type id into the matching opinion card object. Each card is given the same
 * parent, adapter, context, action callback and list position. The typeId52 to typeId56 constants
 * select original opinion cards, typeId57 to typeId64 select repost cards (including the deleted,
 * article and forum variants), and typeId68 selects a further large-image card. Any other id
 * yields null, so callers must handle unknown types themselves. Nothing is cached and no state is
 * held, so each call builds a fresh card.
 */
package com.ss.android.application.app.opinions.setup

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.app.opinions.feed.repost.OpinionDoubleImageFeedItem
import com.ss.android.application.app.opinions.feed.repost.OpinionFourImageFeedItem
import com.ss.android.application.app.opinions.feed.repost.OpinionLargeImageFeedItem
import com.ss.android.application.app.opinions.feed.repost.OpinionLargeImageFeedItem2
import com.ss.android.application.app.opinions.feed.repost.OpinionNoImageFeedItem
import com.ss.android.application.app.opinions.feed.repost.OpinionRepostNoImageItem
import com.ss.android.application.app.opinions.feed.repost.OpinionRepostTripleImageItem
import com.ss.android.application.app.opinions.feed.repost.OpinionTripleImageItem
import com.ss.android.application.app.opinions.feed.repost.RepostArticleFeedItem
import com.ss.android.application.app.opinions.feed.repost.RepostDeletedFeedItem
import com.ss.android.application.app.opinions.feed.repost.RepostDoubleImageFeedItem
import com.ss.android.application.app.opinions.feed.repost.RepostFourImageItem
import com.ss.android.application.app.opinions.feed.repost.RepostForumItem
import com.ss.android.application.app.opinions.feed.repost.RepostLargeImageItem
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.topbuzz.feature.contract.FeedCardView
import com.ss.android.topbuzz.feature.contract.ItemTypeIds
import com.ss.android.topbuzz.feature.contract.RefreshableArticleProvider

class FeedViewFactory{

    /**
     * The class holds no state, so its functions can be called through the class name or the
     * Creator name.
     */
    companion object Creator {

        /**
         * A when expression takes the first matching branch. If two of these constants ever shared
         * a value, only the card listed first would be built.
         */
        fun createItemView(
                viewType: Int, parent: ViewGroup,
                context: Context,
                listAdapter: FeedCardView,
                listContext: ArticleActionCallback,
                positionInList: Int
        ): RefreshableArticleProvider? {

            return when (viewType) {

                // Original opinion cards, ordered from no image to four images.
                ItemTypeIds.typeId52 -> OpinionNoImageFeedItem(parent, listAdapter, context, listContext, positionInList)
                ItemTypeIds.typeId53 -> OpinionLargeImageFeedItem2(parent, listAdapter, context, listContext, positionInList)
                ItemTypeIds.typeId54 -> OpinionDoubleImageFeedItem(parent, listAdapter, context, listContext, positionInList)
                ItemTypeIds.typeId55 -> OpinionTripleImageItem(parent, listAdapter, context, listContext, positionInList)
                ItemTypeIds.typeId56 -> OpinionFourImageFeedItem(parent, listAdapter, context, listContext, positionInList)

                // Repost cards. The deleted card is listed before the article card, and the forum
                // card comes last.
                ItemTypeIds.typeId57 -> OpinionRepostNoImageItem(parent, listAdapter, context, listContext, positionInList)
                ItemTypeIds.typeId58 -> RepostLargeImageItem(parent, listAdapter, context, listContext, positionInList)
                ItemTypeIds.typeId59 -> RepostDoubleImageFeedItem(parent, listAdapter, context, listContext, positionInList)
                ItemTypeIds.typeId60 -> OpinionRepostTripleImageItem(parent, listAdapter, context, listContext, positionInList)
                ItemTypeIds.typeId61 -> RepostFourImageItem(parent, listAdapter, context, listContext, positionInList)
                ItemTypeIds.typeId63 -> RepostDeletedFeedItem(parent, listAdapter, context, listContext, positionInList)
                ItemTypeIds.typeId62 -> RepostArticleFeedItem(parent, listAdapter, context, listContext, positionInList)
                ItemTypeIds.typeId64 -> RepostForumItem(parent, listAdapter, context, listContext, positionInList)

                // This large-image card is a different class from the one built for typeId53.
                ItemTypeIds.typeId68 -> OpinionLargeImageFeedItem(parent, listAdapter, context, listContext, positionInList)

                else -> null
            }

        }

        /**
         * Forwards every argument unchanged, so it returns exactly what createItemView returns,
         * null included.
         */
        fun create(viewType: Int, parent: ViewGroup, context: Context, listAdapter: FeedCardView,
                listContext: ArticleActionCallback, positionInList: Int): RefreshableArticleProvider? =
                createItemView(viewType, parent, context, listAdapter, listContext, positionInList)

    }
}
