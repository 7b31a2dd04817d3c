package com.ss.android.utils.app

import android.graphics.Paint
import android.graphics.Typeface
import android.widget.TextView

/** Looks of prices: a price before a discount is struck through, the price to pay is bold. */
object TextViewUtils {

    @JvmStatic
    fun applyOriginalPriceStyle(textView: TextView) {
        textView.paintFlags = textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        textView.setTypeface(null, Typeface.NORMAL)
    }

    @JvmStatic
    fun applyNewPriceStyle(textView: TextView) {
        textView.paintFlags = textView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        textView.setTypeface(null, Typeface.BOLD)
    }
}
