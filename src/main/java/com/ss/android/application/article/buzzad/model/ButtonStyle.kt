package com.ss.android.application.article.buzzad.model

import com.google.gson.annotations.SerializedName

/**
 * Holds the same colours as BuzzAdModel's button fields, but these keys drop the "button_" prefix.
 */
class ButtonStyle {

    @SerializedName("text_color_before")
    var mButtonTextColorBefore: String? = null

    @SerializedName("text_color_after")
    var mButtonTextColorAfter: String? = null

    @SerializedName("color_before")
    var mButtonBgColorBefore: String? = null

    @SerializedName("color_after")
    var mButtonBgColorAfter: String? = null

    /**
     * Whole seconds, per the key name. Defaults to 0 when absent.
     */
    @SerializedName("color_show_seconds")
    var mButtonColorDelay: Int = 0

}
