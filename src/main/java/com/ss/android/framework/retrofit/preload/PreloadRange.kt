/*
 * Gson model of a start and a size; only the size is exposed, as length, which is -1 when it is
 * absent.
 */
package com.ss.android.framework.retrofit.preload

import com.google.gson.annotations.SerializedName

class PreloadRange(@SerializedName("start")
                   private val _start: Long? = null,
                   @SerializedName("size")
                   private val _length: Long? = null) {

    val length: Long
        get() = this._length ?: -1
}
