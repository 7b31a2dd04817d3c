/*
 * ImpressionFrameLayout subclass with two constructors. The one-argument form passes null
 * attributes and style 0 to the superclass.
 */
package com.ss.android.application.article.ad.view

import android.content.Context
import android.util.AttributeSet
import com.bytedance.article.common.impression.ImpressionFrameLayout

class AdViewableImpressionView : ImpressionFrameLayout {
    constructor(context: Context):super(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):super(context, attrs, defStyleAttr)
}
