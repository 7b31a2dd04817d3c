/*
 * Gson model for the JSON object under the "alert" key.
 */
package com.ss.android.application.app.alert.rate

import com.google.gson.annotations.SerializedName

class AlertContainer(@SerializedName("alert") val alertInfo: AlertInfo? = null)
