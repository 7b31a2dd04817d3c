/*
 * Recycler view for the immersive feed whose layout pass catches any Exception thrown by the base
 * layout and reports it through ThrowableReporter instead of letting it propagate; Errors are not
 * caught.
 */
package com.ss.android.application.article.feed.immersive

import android.content.Context
import android.util.AttributeSet
import com.ss.android.uilib.base.page.ArticleRecycleViewBase
import com.ss.android.framework.statistic.ThrowableReporter

class ImmersiveRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ArticleRecycleViewBase(context, attrs, defStyleAttr) {
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        try {
            super.onLayout(changed, left, top, right, bottom)
        } catch (exception: Exception) {
            ThrowableReporter.reportSafely(exception)
        }
    }
}
