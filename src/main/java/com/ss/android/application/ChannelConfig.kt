/*
 * Channel config parsed by Gson; keys absent from the JSON leave their field null.
 */
package com.ss.android.application

import com.google.gson.annotations.SerializedName

class ChannelConfig {
    @SerializedName("enable") val enable: Boolean? = null
    @SerializedName("channels") val channels: Set<String>? = null
}
