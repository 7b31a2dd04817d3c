/*
 * Gson model for editor entries: the JSON key entries fills entities, and icon can only be set by
 * deserialization.
 */
package com.ss.android.application.article.opinion

import com.google.gson.annotations.SerializedName

class EditorEntriesConfig {
    @SerializedName("entries")
    var entities: ArrayList<String>? = null
    @SerializedName("icon")
    var icon: String? = null
        private set
}
