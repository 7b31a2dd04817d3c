/*
 * Gson model holding the entries found under the "data" key, which may be null.
 */
package com.ss.android.framework.retrofit.preload

import com.google.gson.annotations.SerializedName

class PreloadList(@SerializedName("data")
                  val data: List<PreloadItem>? = null)
