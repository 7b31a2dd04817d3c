/*
 * Gson model of the download reply, holding a nullable file link and a nullable version.
 */
package com.ss.android.common.util.apkdownload

import com.google.gson.annotations.SerializedName

internal class ApkInfo(
    @field:SerializedName("file_link") val link: String? = null,
    @field:SerializedName("version") val version: Int? = 0
)
