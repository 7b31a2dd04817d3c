package com.ss.android.application.article.dislike.viewholder

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.article.dislike.ui.ItemActionListener
import com.ss.android.application.detailcallback.DislikeViewFactory
import com.ss.android.framework.statistic.model.BaseDislikeOption

/**
 * Delegates to FeedbackViewHolderFactory and passes type, parent and listener on unchanged, so type
 * alone selects the holder.
 */
class ActionViewHolderFactory: DislikeViewFactory {
    override fun createDislikeView(context: Context?, type: Int, parent: ViewGroup?, actionContext: ItemActionListener?): BaseFeedbackViewHolder<BaseDislikeOption> {
        return FeedbackViewHolderFactory.createViewHolder(context, type, parent, actionContext) as BaseFeedbackViewHolder<BaseDislikeOption>
    }
}
