package com.ss.android.uilib.widge.wheel

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A picker of side-by-side wheels, one per option of [setOptions], in order. When a wheel comes to rest on
 * a row, the listener gets the wheel's index and the text of that row.
 */
open class Slots<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    interface OnLoopViewSelectListener {
        fun onLoopViewSelected(index: Int, selected: String)
    }

    protected val _wheelViewGroups: MutableList<LoopView<T>> = ArrayList()

    protected var onLoopViewSelectedListener: OnLoopViewSelectListener? = null

    init {
        orientation = HORIZONTAL
    }

    fun setOptions(options: List<WheelData<T>>) {
        removeAllViews()
        _wheelViewGroups.clear()
        options.forEachIndexed { index, option ->
            val wheel = LoopView(context, option)
            wheel.onSelectedListener = { position -> notifySelected(index, position) }
            addView(wheel, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            _wheelViewGroups.add(wheel)
        }
    }

    fun setOnLoopViewSelectListener(l: OnLoopViewSelectListener?) {
        onLoopViewSelectedListener = l
    }

    /** Ends any drag and tells the listener where each wheel stands. */
    fun refresh() {
        _wheelViewGroups.forEachIndexed { index, wheel ->
            wheel.settle()
            notifySelected(index, wheel.selectedItem)
        }
    }

    private fun notifySelected(index: Int, position: Int) {
        val wheel = _wheelViewGroups[index]
        if (position in wheel.items.indices) {
            onLoopViewSelectedListener?.onLoopViewSelected(index, wheel.textAt(position))
        }
    }
}
