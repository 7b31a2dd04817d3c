/*
 * One nearby category entry parsed by Gson from the response items: category, icon URL, display
 * name and open URL.
 */
package com.ss.android.application.article.nearby.model

import com.google.gson.annotations.SerializedName

class NearbyCategoryItem(@SerializedName("category") val category: String? = null
                         , @SerializedName("icon_url") val iconUrl: String? = null
                         , @SerializedName("name") val name: String? = null
                         , @SerializedName("open_url") val openUrl: String? = "")
