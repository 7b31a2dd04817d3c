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
    i: Int = 0
) : Slots<String>(context, attributeSet, i) {

    /**
     * Rebuilds the day wheel with labels 1..i. While no day is selected (-1) nothing changes, not
     * even the items. A selection past the new length is clamped to the last day, so day 31
     * becomes 30 when i is 30.
     */
    fun updateDays(i: Int) {
        val arrayList = ArrayList<String>(i)
        for (i2 in 0 until i) {
            arrayList.add((i2 + 1).toString())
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
     * Keeps the first i names of monthList, which must hold at least i entries. Clamping and the
     * -1 check work as in updateDays.
     */
    fun updateMonths(i: Int, monthList: List<String>) {
        val arrayList = ArrayList<String>(i)
        for (i2 in 0 until i) {
            arrayList.add(monthList[i2])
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
     * Here i picks the wheel. Index 0 gets the first i2 month names (keys of BirthdayPickerDialog.monIdxMap),
     * index 1 gets days 1..i2, and any other index does nothing. i3 becomes the selected position.
     */
    fun setWheelItems(i: Int, i2: Int, i3: Int) {
        if (i != 0) {
            if (i == 1) {
                val arrayList = ArrayList<String>(i2)
                for (i4 in 0 until i2) {
                    arrayList.add((i4 + 1).toString())
                }
                val list: List<String> = arrayList
                _wheelViewGroups[i].setItems(list)
                _wheelViewGroups[i].setCurrentPosition(i3)
            }
            return
        }
        val arrayList2 = ArrayList<String>(i2)
        for (i5 in 0 until i2) {
            arrayList2.add(BirthdayPickerDialog.monIdxMap.keys.toList()[i5])
        }
        val list2: List<String> = arrayList2
        _wheelViewGroups[i].setItems(list2)
        _wheelViewGroups[i].setCurrentPosition(i3)
    }

    /**
     * Out-of-range positions are ignored. The listener receives position + 1900, so 95 reports
     * "1995".
     */
    fun setYear(i: Int) {
        if (i < 0 || i >= _wheelViewGroups[2].items.size) {
            return
        }
        _wheelViewGroups[2].setCurrentPosition(i)
        onLoopViewSelectedListener?.onLoopViewSelected(2, (i + 1900).toString())
    }

    /**
     * The listener receives the 1-based month number.
     */
    fun setMonth(i: Int) {
        if (i < 0 || i >= _wheelViewGroups[0].items.size) {
            return
        }
        _wheelViewGroups[0].setCurrentPosition(i)
        onLoopViewSelectedListener?.onLoopViewSelected(0, (i + 1).toString())
    }

    fun setDay(i: Int) {
        if (i < 0 || i >= _wheelViewGroups[1].items.size) {
            return
        }
        _wheelViewGroups[1].setCurrentPosition(i)
        onLoopViewSelectedListener?.onLoopViewSelected(1, (i + 1).toString())
    }

    fun resetWheels() {
        for (view in _wheelViewGroups) {
            view.reset()
        }
    }

    companion object
}
