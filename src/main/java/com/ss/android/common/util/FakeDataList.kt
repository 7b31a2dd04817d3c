/*
 * Turns an array of group ids into one FakeDataItem per id that all share one category, serialized
 * under items.
 */
package com.ss.android.common.util

import com.google.gson.annotations.SerializedName

class FakeDataList(gidList: LongArray, category: String) {
    @SerializedName("items")
    private var mList = ArrayList<FakeDataItem>()

    init {
        gidList.forEach {
            mList.add(FakeDataItem(
                it,
                category
            ))
        }
    }
}
