package com.ss.android.buzz.login.common

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.uilib.utils.ViewUtils

/**
 * ConstraintLayout can has empty space at bottom, this layout make layout full screen height
 */
open class FillHeightConstraintLayout(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Ignores the parent's height spec and always measures at exactly the screen height, even when
     * the content is shorter.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val screenHeight = ViewUtils.getScreenHeight(context)
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.EXACTLY)
        )
    }

}
