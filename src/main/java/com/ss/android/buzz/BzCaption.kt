/*
 * Gson-mapped caption holding an optional description and image, both defaulting to null.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

class BzCaption(@SerializedName("description") private val description: String? = null, @SerializedName("image") val image: BzImage? = null)
