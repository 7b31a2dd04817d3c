/*
 * Holds a Gson-mapped tip type code and its message text for an article.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

class ArticleTips {
    @SerializedName("tips_type")
    var tipType: Int = 0

    @SerializedName("message")
    var warningTip: String = ""

    companion object {
    }
}
