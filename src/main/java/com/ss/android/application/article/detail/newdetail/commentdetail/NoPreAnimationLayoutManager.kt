package com.ss.android.application.article.detail.newdetail.commentdetail

import android.content.Context
import com.ss.android.uilib.recyclerview.LinearLayoutManagerWrapper

/**
 * Linear layout manager that turns off predictive item animations.
 */
class NoPreAnimationLayoutManager(
    context: Context?,
    orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManagerWrapper(context, orientation, reverseLayout) {

    /**
     * Returning false makes RecyclerView skip the pre-layout pass, so item changes animate without
     * predictive placement.
     */
    override fun supportsPredictiveItemAnimations() = false
}
