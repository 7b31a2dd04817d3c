/*
 * Forces a square size equal to the height the parent measured, so the width follows the height
 * whatever width spec was given.
 */
package com.ss.android.uilib.link

import android.content.Context
import android.util.AttributeSet
import com.ss.android.uilib.base.SSImageView

class SquareSSImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : SSImageView(context, attrs, defStyle) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredHeight)
    }
}
