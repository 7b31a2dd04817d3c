package com.ss.android.uilib.pickerview

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/**
 * A scroll wheel of items, one of them selected. The items show their display text; a change of
 * the selected item is told to the item listener (with the item) and to the change listener (with
 * the old and the new position).
 */
open class PickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : NumberPicker(context, attrs) {

    /** An entry of the wheel. */
    interface PickerItem {
        fun getDisplayText(): String
    }

    /** Told of the item that became selected. */
    interface ItemListener<T : PickerItem> {
        fun onItem(item: T)
    }

    fun interface OnSelectedItemChangedListener {
        fun onSelectedItemChanged(pickerView: PickerView, oldPosition: Int, position: Int)
    }

    private var items: List<PickerItem> = emptyList()
    private var itemListener: ItemListener<PickerItem>? = null
    private var changedListener: OnSelectedItemChangedListener? = null

    init {
        wrapSelectorWheel = false
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        setOnValueChangedListener { _, oldVal, newVal -> onSelected(oldVal, newVal) }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : PickerItem> setItems(items: List<T>, listener: ItemListener<T>?) {
        this.items = items.toList()
        this.itemListener = listener as ItemListener<PickerItem>?
        // displayedValues must fit the old range before the range changes, so it is cleared first
        displayedValues = null
        minValue = 0
        maxValue = maxOf(this.items.size - 1, 0)
        if (this.items.isNotEmpty()) {
            displayedValues = this.items.map { it.getDisplayText() }.toTypedArray()
        }
        value = 0
    }

    fun setOnSelectedItemChangedListener(listener: OnSelectedItemChangedListener?) {
        changedListener = listener
    }

    fun getSelectedItemPosition(): Int = if (items.isEmpty()) -1 else value

    fun setSelectedItemPosition(position: Int) {
        if (position !in items.indices) return
        val old = value
        value = position
        if (old != position) onSelected(old, position)
    }

    /** The selected item when it is of [type], else null (also with no items). */
    fun <T : PickerItem> getSelectedItem(type: Class<T>): T? {
        val item = items.getOrNull(getSelectedItemPosition()) ?: return null
        return if (type.isInstance(item)) type.cast(item) else null
    }

    private fun onSelected(oldPosition: Int, position: Int) {
        items.getOrNull(position)?.let { itemListener?.onItem(it) }
        changedListener?.onSelectedItemChanged(this, oldPosition, position)
    }
}
