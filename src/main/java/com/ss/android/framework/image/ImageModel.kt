/*
 * Holds an image URL and its pixel size, read from JSON through Gson, with sizes defaulting to
 * zero.
 */
package com.ss.android.framework.image

import com.google.gson.annotations.SerializedName

data class ImageModel(@SerializedName("url") val url: String? = null,
                      @SerializedName("width") val width: Int = 0,
                      @SerializedName("height") val height: Int = 0) {

}
