package com.bytedance.testchooser.utils

import android.view.View
import android.widget.TextView

/**
 * The numbered check box of a media item: a selected item shows its selection order.
 */
object CheckboxStyler {

    fun setNumberStyle(numberText: TextView, isSelected: Boolean, order: Int) {
        numberText.isSelected = isSelected
        if (isSelected && order > 0) {
            numberText.text = order.toString()
            numberText.visibility = View.VISIBLE
        } else {
            numberText.text = ""
            numberText.visibility = View.GONE
        }
    }
}
