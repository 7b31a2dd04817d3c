package com.bytedance.i18n.business.opinions.service

import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.article.FeedItem
import com.ss.android.topbuzz.feature.contract.ArticleProvider

/**
 * Feed holder contract. getViewHolder may return null.
 */
interface OpinionsViewHolderService : ArticleProvider {
  fun getViewHolder(): RecyclerView.ViewHolder?
  fun setSelected(selected: Boolean)

  /**
   * Placeholder: it has no ViewHolder and no article (asking for it throws), and selection changes
   * are ignored.
   */
  class EmptyOpinionsViewHolderService : OpinionsViewHolderService {
    override fun getViewHolder(): RecyclerView.ViewHolder? = null
    override fun setSelected(selected: Boolean) = Unit
    override val article: FeedItem
      get() = throw IllegalStateException("the empty opinions holder has no article")
  }
}
