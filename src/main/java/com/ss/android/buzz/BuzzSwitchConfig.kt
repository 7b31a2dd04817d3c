/*
 * One flag that Gson fills from "enable"; outside code can read it but not set it.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

class BuzzSwitchConfig {
    @SerializedName("enable")
    public var enable = false
        private set
}
