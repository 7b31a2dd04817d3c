/*
 * Binds a text-only feed cell that shows a title, an info row and, outside hashtag feeds, a
 * clickable hashtag. The constructor stores itemContext and sets cellIndex from a dimension
 * resource. Each refresh first looks up the info layout and hashtag view inside
 * layoutRefs.container. It then binds the title color and feed data, and takes the hashtag text
 * from the article's first non-null official forum. Tapping the hashtag reports the whole article
 * through listCtx.onItemClicked.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.LargeImageFeedHolder
import com.ss.android.application.article.feed.helper.JpAwareLayoutIds
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.holder.snapshot.ArticleViewBinder
import com.ss.android.application.article.feed.view.FeedInfoLayoutViewVenus
import com.ss.android.article.mynews.br.R
import com.ss.android.topbuzz.feature.contract.CellExtra
import com.ss.android.uilib.DebouncedClickListener
import com.ss.android.uilib.base.SSTextView

class HashtagVenusHolder(parent: ViewGroup, private val listAdapter: ArticleListAdapter, context: Context, listCtx: ArticleActionCallback, position: Int, itemContext: CellExtra? = null) : BaseVenusViewHolder(parent, listAdapter, context, listCtx, position) {
    private var hashtagName: SSTextView? = null

    /**
     * Acts only when the clicked view is the current hashtagName field, and passes the holder's
     * article rather than the forum to onItemClicked.
     */
    private val hashtagClickListener = object : DebouncedClickListener(1000) {
        override fun onSingleClick(view: View) {
            if (view == hashtagName) {
                listCtx.onItemClicked(this@HashtagVenusHolder.article)
            }
        }
    }

    init {
        this.itemContext = itemContext
        cellIndex = context.resources.getDimensionPixelSize(R.dimen.venus_cell_horizon_padding)
    }

    override fun getLayoutId(): Int = JpAwareLayoutIds.lineSpacing

    override fun getVideoLayoutId(): Int = JpAwareLayoutIds.noImageDeleteLayout

    override fun refresh() {
        // This must run first because it fills feedInfoLayout and hashtagName, which the binding
        // below reads through safe calls; without it the info row and hashtag stay unbound.
        hasWidthChanged()
        val holder = this as LargeImageFeedHolder
        ArticleViewBinder.bindTitleColor(holder, layoutRefs?.contentView, article)

        feedInfoLayout?.bindFeedData(holder)

        // In a hashtag feed the hashtag view is left as it is. Otherwise a null item, null
        // article, null forum list or all-null list leaves the name null, and bindHashtag receives
        // null.
        if (!listAdapter.isHashtagFeed()) {
            var hashtagName: String? = null

            val item = article

            if (item != null) {
                val article = item.article

                if (article != null) {
                    val forums = article.babeOfficialForumList

                    if (forums != null) {
                        val forum = forums.firstOrNull { it != null }

                        if (forum != null) hashtagName = forum.name
                    }
                }
            }

            // The local String shadows the field, so this.hashtagName is the view and the bare
            // hashtagName is its text.
            ArticleViewBinder.bindHashtag(this.hashtagName, hashtagName)
            this.hashtagName?.setOnClickListener(hashtagClickListener)
        }
    }

    private fun hasWidthChanged() {
        // feedInfoLayout is looked up only while null, but hashtagName is looked up again on every
        // call.
        if (feedInfoLayout == null) feedInfoLayout = layoutRefs.container.findViewById<FeedInfoLayoutViewVenus>(R.id.no_image_info_layout)

        hashtagName = layoutRefs.container.findViewById<SSTextView>(R.id.hashtag_name)
    }
}
