/*
 * One Gson item that pairs a group id with its category name.
 */
package com.ss.android.common.util

import com.google.gson.annotations.SerializedName

data class FakeDataItem(
    @field:SerializedName("group_id")
    private var gid: Long,
    @field:SerializedName("category")
    private var category: String
)
