/*
 * Gson model of the location reply: a message string plus the UserLocation under the data key.
 */
package com.ss.android.coremodel

import com.google.gson.annotations.SerializedName

data class UserLocationModel (
   @SerializedName("message")
   private val message: String? = "",

   @SerializedName("data")
   val data: UserLocation? = null
)
