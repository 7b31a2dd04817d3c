/*
 * Measures like a normal FrameLayout, then cuts its own measured height down to maxHeight when
 * larger; children keep the sizes they were measured with, and the Int.MAX_VALUE default means no
 * cap.
 */
package com.ss.android.uilib.base

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class FrameLayoutWithMaxHeight (context: Context, attrs: AttributeSet?, defStyle: Int) : FrameLayout(context, attrs, defStyle) {

    // 公共属性
    var maxHeight = Int.MAX_VALUE

     override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
         super.onMeasure(widthMeasureSpec, heightMeasureSpec)
         if(measuredHeight > maxHeight) {
             setMeasuredDimension(measuredWidth, maxHeight)
         }
    }
}
