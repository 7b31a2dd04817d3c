/*
 * Gson target for openSearch params. hint stays null when the key is absent.
 */
package com.ss.android.buzz.magic.impl.search

import com.google.gson.annotations.SerializedName

class SearchParams {
    // 输入框展示词
    @SerializedName("hint")
    val hint: String? = null
}
