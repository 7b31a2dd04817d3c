/*
 * Gson-mapped record for a source, holding its description, icon URL, numeric id, name, an integer
 * subscription flag and auth info, with a readable toString.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

data class SourceInfo(
   @field:SerializedName("description")
   var description: String? = "",
   @field:SerializedName("icon_url")
   var iconUrl: String? = "",
   @field:SerializedName("source_id")
   var sourceId: Long = 0,
   @field:SerializedName("source_name")
   var sourceName: String = "",
   /**
    * 为1说明用户已经订阅该自媒体号,为0说明还未订阅
    */
   @field:SerializedName("user_subscription")
   private var subscribed: Int = 0,
   @field:SerializedName("user_auth_info")
   var authInfos: String? = ""
) {
  /**
   * This is the only way to change the private subscription flag from outside. Per the field's
   * note, 1 means subscribed and 0 not, but any int is stored unchecked.
   */
  fun setSubscribed(subscribed: Int) {
    this.subscribed = subscribed
  }

  override fun toString(): String {
    // Prints the raw subscription int as hasSubscribed, so it shows 1 or 0. Null fields print as
    // "null".
    return "[" + "description: " + description + ", iconUrl: " + iconUrl + ", sourceId: " + sourceId + ", sourceName: " + sourceName + ", hasSubscribed: " + subscribed + ", user_auth_info: " + authInfos + "]"
  }
}
