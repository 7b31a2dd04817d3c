/*
 * Gson model with an upload on/off switch and two string-to-string maps, named by the JSON keys in
 * the annotations.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

class ActionUploadConfig {

    @SerializedName("enable_upload")
    var enableUploadUserAction: Boolean = false
        /**
         * The flag stays false unless JSON sets it, and the private setter leaves other code only
         * able to read it.
         */
        private set
    @SerializedName("click_event")
    val clickEventCode: HashMap<String, String> = HashMap()
    @SerializedName("interact_event")
    val interactEventCode: HashMap<String, String> = HashMap()

    companion object {}
}
