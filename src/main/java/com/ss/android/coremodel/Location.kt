/*
 * Gson model of one place, mapped from the JSON keys code, geo_name_id, ascii_name and name; every
 * field is nullable and defaults to an empty string.
 */
package com.ss.android.coremodel

import com.google.gson.annotations.SerializedName

data class Location (
   @SerializedName("code")
   private val code: String? = "",

   @SerializedName("geo_name_id")
   val geoNameId: String? = "",

   @SerializedName("ascii_name")
   private val asciiName: String? = "",

   @SerializedName("name")
   val name: String? = ""
)
