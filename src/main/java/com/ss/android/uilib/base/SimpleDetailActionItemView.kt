package com.ss.android.uilib.base

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * An action of a toolbar (like, comment, share...): an icon and a count or label beside it. The
 * icon shows its selected picture while the action is done (e.g. liked); selecting it with
 * animation bounces the icon. A count of 0 may show a placeholder text instead.
 */
open class SimpleDetailActionItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val icon: ImageView = ImageView(context)
    val textView: TextView = TextView(context)

    private var normalIconRes = 0
    private var selectedIconRes = 0
    private var zeroPlaceholder: String? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(icon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        val textParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        textParams.marginStart = (4 * resources.displayMetrics.density).toInt()
        addView(textView, textParams)
    }

    /** The text shown; a "0" or empty text shows the zero placeholder when there is one. */
    var text: CharSequence?
        get() = textView.text
        set(value) {
            val zero = value.isNullOrEmpty() || value.toString() == "0"
            textView.text = if (zero && zeroPlaceholder != null) zeroPlaceholder else value
        }

    fun setZeroPlaceholder(placeholder: String?) {
        zeroPlaceholder = placeholder
    }

    fun setTextColorStateList(colorRes: Int) {
        ContextCompat.getColorStateList(context, colorRes)?.let { textView.setTextColor(it) }
    }

    /** The icon's pictures when not selected and when selected. */
    fun setIconResources(normalRes: Int, selectedRes: Int) {
        normalIconRes = normalRes
        selectedIconRes = selectedRes
        updateIcon()
    }

    fun setIcons(normalRes: Int, selectedRes: Int) = setIconResources(normalRes, selectedRes)

    fun setLikeSingleState(normalRes: Int, selectedRes: Int) = setIconResources(normalRes, selectedRes)

    private fun updateIcon() {
        val res = if (isSelected) selectedIconRes else normalIconRes
        if (res != 0) icon.setImageResource(res)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        updateIcon()
    }

    /** Selects or clears the action; a newly selected one bounces its icon when [animate]. */
    fun setSelectedState(selected: Boolean, animate: Boolean) {
        val becomesSelected = selected && !isSelected
        isSelected = selected
        if (animate && becomesSelected) {
            icon.animate().cancel()
            icon.scaleX = 0.6f
            icon.scaleY = 0.6f
            icon.animate().scaleX(1f).scaleY(1f).setDuration(200).start()
        }
    }

    fun updateSelectedState(selected: Boolean, animate: Boolean) = setSelectedState(selected, animate)

    fun doSingleClickWithAnimation(selected: Boolean, animate: Boolean) = setSelectedState(selected, animate)

    fun setDiggState(selected: Boolean, animate: Boolean) = setSelectedState(selected, animate)

    fun setChecked(checked: Boolean) {
        isSelected = checked
    }

    fun isChecked(): Boolean = isSelected
}
