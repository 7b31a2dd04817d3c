/*
 * Year entry for a picker view, with a fallback prompt for unset years.
 */
package com.ss.android.application.article.profileinfo.picker

import com.ss.android.uilib.pickerview.PickerView

/**
 * 显示在年份选择器里的item
 */
class YearPickerItem(private val year: Int = 0): PickerView.PickerItem {

    override fun getDisplayText(): String {
        // 1990 shows as 1990年, while the default 0 or any negative year shows the fixed prompt.
        return if (year > 0) "${year}年" else "生まれた年を選択"
    }

    fun getYear(): Int {
        return year
    }

}
