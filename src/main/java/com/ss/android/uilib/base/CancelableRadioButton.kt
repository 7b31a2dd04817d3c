/*
 * Lets a checked radio button be unchecked by tapping it again: toggle flips the state and, if
 * that leaves it unchecked, clears the parent RadioGroup's check.
 */
package com.ss.android.uilib.base

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton

class CancelableRadioButton(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    AppCompatRadioButton(context, attrs, defStyle) {
    override fun toggle() {
        isChecked = !isChecked
        if (!isChecked) {
            val group = parent as RadioGroup
            group.clearCheck()
        }
    }

}
