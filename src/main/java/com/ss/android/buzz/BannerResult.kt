/*
 * Gson-mapped holder for an optional banners list; the list stays null until one is set.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

data class BannerResult constructor(
    @SerializedName("banners")
    var banners: List<Banner>? = null
) {
}
