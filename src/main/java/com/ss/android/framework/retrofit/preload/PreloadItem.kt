/*
 * Gson model of one image-list entry, holding a uri plus a start and a size; start and length read
 * as -1 when the JSON omits them.
 */
package com.ss.android.framework.retrofit.preload

import com.google.gson.annotations.SerializedName

class PreloadItem(@SerializedName("uri")
                  val uri: String? = null,
                  @SerializedName("start")
                  private val _start: Long? = null,
                  @SerializedName("size")
                  private val _length: Long? = null) {
    val start: Long
        get() = this._start ?: -1

    val length: Long
        get() = this._length ?: -1
}
