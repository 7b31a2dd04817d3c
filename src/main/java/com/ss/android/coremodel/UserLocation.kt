/*
 * Gson model of a user's location: a list of subdivision places and a city, each nullable and null
 * by default.
 */
package com.ss.android.coremodel

import com.google.gson.annotations.SerializedName

data class UserLocation (
   @SerializedName("subdivisions")
   val subdivisions: List<Location>? = null,

   @SerializedName("city")
   val city: Location? = null
)
