/*
 * Gson model with an optional range under "json" and an optional image list under "images".
 */
package com.ss.android.framework.retrofit.preload

import com.google.gson.annotations.SerializedName

class PreloadInfo(@SerializedName("json")
                  val stream: PreloadRange? = null,
                  @SerializedName("images")
                  val images: PreloadList? = null)
