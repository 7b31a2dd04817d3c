/*
 * Adds no behavior to ImpressionLinearLayout and passes context, attributes and style straight to
 * its constructor.
 */
package com.ss.android.application.article.feed.hook

import android.content.Context
import android.util.AttributeSet
import com.bytedance.article.common.impression.ImpressionLinearLayout

class TripleImageLayout(context: Context, attrs: AttributeSet?, defStyle: Int) :
        ImpressionLinearLayout(context, attrs, defStyle)
