/*
 * Composite indicator that inflates a layout into this FrameLayout and keeps references to the
 * start dot, end dot, connecting line and check icon inside it; only endDot and checkIcon are
 * exposed to callers.
 */
package com.ss.android.application.article.portrait.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

import com.ss.android.article.mynews.br.R

class Indicator (
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr) {
    private val startDot: IndicatorDot
    var endDot: IndicatorDot
    private val indicatorLine: IndicatorLine
    var checkIcon: AppCompatImageView

    init {
        // Inflation must come before the lookups below, since the child views exist only after it.
        inflate(context, R.layout.user_portrait_indicator_layout, this)
        startDot = findViewById(R.id.start_dot)
        endDot = findViewById(R.id.end_dot)
        indicatorLine = findViewById(R.id.indicator_line)
        checkIcon = findViewById(R.id.check_icon)
    }

}
