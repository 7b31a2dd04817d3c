package com.ss.android.common.util

import com.google.gson.annotations.SerializedName

/**
 * Debug request body holding the fake data items.
 */
data class DebugFakeData(
    @field:SerializedName("data")
    private var fakeData: FakeDataList
)
