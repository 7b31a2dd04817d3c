/*
 * A ConstraintLayout that inflates the tap guide layout into itself; its only constructor requires
 * callers to pass the style attribute explicitly.
 */
package com.ss.android.buzz.audiocomment

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.article.mynews.br.R

class TapGuideView : ConstraintLayout {
    constructor(context: Context, attributeSet: AttributeSet?, attributeInt: Int)
            : super(context, attributeSet, attributeInt) {
        inflate(context, R.layout.layout_tap_guide, this)
    }
}
