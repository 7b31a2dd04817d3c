/*
 * Gson wrapper whose button_style key parses into ButtonStyle.
 */
package com.ss.android.application.article.buzzad.model

import com.google.gson.annotations.SerializedName

class SdkData {

    @SerializedName("button_style")
    var buttonStyle: ButtonStyle? = null
}
