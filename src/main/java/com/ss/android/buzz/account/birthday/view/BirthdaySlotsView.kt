package com.ss.android.buzz.account.birthday.view

import android.content.Context
import android.util.AttributeSet
import com.ss.android.buzz.account.birthday.BirthdayPickerDialog
import com.ss.android.uilib.widge.wheel.Slots

/**
 * Wheel 0 holds the months, wheel 1 the days and wheel 2 the years (offset from 1900).
 */
class BirthdaySlotsView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : Slots<String>(context, attributeSet, defStyle) {

    /**
     * Rebuilds the day wheel with labels 1..dayCount. While no day is selected (-1) nothing
     * changes, not even the items. A selection past the new length is clamped to the last day, so
     * day 31 becomes 30 when dayCount is 30.
     */
    fun updateDays(dayCount: Int) {
        val arrayList = ArrayList<String>(dayCount)
        for (i in 0 until dayCount) {
            arrayList.add((i + 1).toString())
        }
        val list: List<String> = arrayList
        val selectedItem = _wheelViewGroups[1].selectedItem
        if (selectedItem == -1) {
            return
        }
        _wheelViewGroups[1].setItems(list)
        if (selectedItem >= list.size) {
            _wheelViewGroups[1].setCurrentPosition(list.size - 1)
            // The listener always gets the 1-based label, never the position.
            onLoopViewSelectedListener?.onLoopViewSelected(1, list.size.toString())
            return
        }
        _wheelViewGroups[1].setCurrentPosition(selectedItem)
        onLoopViewSelectedListener?.onLoopViewSelected(1, (selectedItem + 1).toString())
    }

    /**
     * Keeps the first monthCount names of monthList, which must hold at least monthCount entries.
     * Clamping and the -1 check work as in updateDays.
     */
    fun updateMonths(monthCount: Int, monthList: List<String>) {
        val arrayList = ArrayList<String>(monthCount)
        for (i in 0 until monthCount) {
            arrayList.add(monthList[i])
        }
        val list2: List<String> = arrayList
        val selectedItem = _wheelViewGroups[0].selectedItem
        if (selectedItem == -1) {
            return
        }
        _wheelViewGroups[0].setItems(list2)
        if (selectedItem >= list2.size) {
            _wheelViewGroups[0].setCurrentPosition(list2.size - 1)
            onLoopViewSelectedListener?.onLoopViewSelected(0, list2.size.toString())
            return
        }
        _wheelViewGroups[0].setCurrentPosition(selectedItem)
        onLoopViewSelectedListener?.onLoopViewSelected(0, (selectedItem + 1).toString())
    }

    /**
     * [dateArr] is ordered as year, month, day.
     */
    fun setSelectedDate(dateArr: List<String>) {
        // Only the first three entries are read, so a shorter list moves fewer wheels. A
        // non-numeric entry throws NumberFormatException. For example, "1995" selects year
        // position 95.
        dateArr.forEachIndexed { i, _ ->
            when (i) {
                0 -> _wheelViewGroups[2].setCurrentPosition(dateArr[0].toInt() - 1900)
                1 -> _wheelViewGroups[0].setCurrentPosition(dateArr[1].toInt() - 1)
                2 -> _wheelViewGroups[1].setCurrentPosition(dateArr[2].toInt() - 1)
            }
        }
    }

    /**
     * Here wheelIndex picks the wheel. Index 0 gets the first itemCount month names (keys of
     * BirthdayPickerDialog.monIdxMap), index 1 gets days 1..itemCount, and any other index does
     * nothing. selectedPosition becomes the selected position.
     */
    fun setWheelItems(wheelIndex: Int, itemCount: Int, selectedPosition: Int) {
        if (wheelIndex != 0) {
            if (wheelIndex == 1) {
                val arrayList = ArrayList<String>(itemCount)
                for (i in 0 until itemCount) {
                    arrayList.add((i + 1).toString())
                }
                val list: List<String> = arrayList
                _wheelViewGroups[wheelIndex].setItems(list)
                _wheelViewGroups[wheelIndex].setCurrentPosition(selectedPosition)
            }
            return
        }
        val arrayList2 = ArrayList<String>(itemCount)
        for (i in 0 until itemCount) {
            arrayList2.add(BirthdayPickerDialog.monIdxMap.keys.toList()[i])
        }
        val list2: List<String> = arrayList2
        _wheelViewGroups[wheelIndex].setItems(list2)
        _wheelViewGroups[wheelIndex].setCurrentPosition(selectedPosition)
    }

    /**
     * Out-of-range positions are ignored. The listener receives position + 1900, so 95 reports
     * "1995".
     */
    fun setYear(position: Int) {
        if (position < 0 || position >= _wheelViewGroups[2].items.size) {
            return
        }
        _wheelViewGroups[2].setCurrentPosition(position)
        onLoopViewSelectedListener?.onLoopViewSelected(2, (position + 1900).toString())
    }

    /**
     * The listener receives the 1-based month number.
     */
    fun setMonth(position: Int) {
        if (position < 0 || position >= _wheelViewGroups[0].items.size) {
            return
        }
        _wheelViewGroups[0].setCurrentPosition(position)
        onLoopViewSelectedListener?.onLoopViewSelected(0, (position + 1).toString())
    }

    fun setDay(position: Int) {
        if (position < 0 || position >= _wheelViewGroups[1].items.size) {
            return
        }
        _wheelViewGroups[1].setCurrentPosition(position)
        onLoopViewSelectedListener?.onLoopViewSelected(1, (position + 1).toString())
    }

    fun resetWheels() {
        for (view in _wheelViewGroups) {
            view.reset()
        }
    }

    companion object
}
