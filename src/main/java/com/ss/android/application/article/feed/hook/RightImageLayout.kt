/*
 * Adds no behavior to ImpressionRelativeLayout and passes context, attributes and style straight
 * to its constructor.
 */
package com.ss.android.application.article.feed.hook

import android.content.Context
import android.util.AttributeSet
import com.bytedance.article.common.impression.ImpressionRelativeLayout

class RightImageLayout(context: Context, attrs: AttributeSet?, defStyle: Int) :
        ImpressionRelativeLayout(context, attrs, defStyle)
