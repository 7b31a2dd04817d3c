/*
 * Builds a feedback view holder typed to BaseDislikeOption for a type code. Context, parent and
 * listener are nullable, so implementations must accept their absence.
 */
package com.ss.android.application.detailcallback

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.article.dislike.ui.ItemActionListener
import com.ss.android.application.article.dislike.viewholder.BaseFeedbackViewHolder
import com.ss.android.framework.statistic.model.BaseDislikeOption

interface DislikeViewFactory {
    fun createDislikeView(
        context: Context?,
        type: Int,
        parent: ViewGroup?,
        listener: ItemActionListener?
    ): BaseFeedbackViewHolder<BaseDislikeOption>
}
