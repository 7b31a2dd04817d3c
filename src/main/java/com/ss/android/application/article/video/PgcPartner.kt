/*
 * Carries a partner's description, button text and profile URL, read by Gson and written by toJson
 * under the same keys.
 */
package com.ss.android.application.article.video

import com.google.gson.annotations.SerializedName

import org.json.JSONObject

data class PgcPartner(
    @SerializedName("description") val description: String? = null,
    @SerializedName("enter_button") val enterBtnText: String? = null,
    @SerializedName("profile_url") val profileUrl: String? = null
) {

  fun toJson(): JSONObject {
    val jsonObject = JSONObject()
    // put with a null value removes the key, so null fields are left out.
    jsonObject.put("description", description)
    jsonObject.put("enter_button", enterBtnText)
    jsonObject.put("profile_url", profileUrl)
    return jsonObject
  }
}
