/*
 * Gson-mapped pair of a label id and label text, both nullable and null when the JSON omits them.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

data class AnchorLabel(
    @field:SerializedName("label_id")
    var labelId: String? = null,
    @field:SerializedName("label_text")
    var labelText: String? = null
) {
    override fun toString(): String {
        return "AnchorLabel(labelId=$labelId, labelText=$labelText)"
    }
}
