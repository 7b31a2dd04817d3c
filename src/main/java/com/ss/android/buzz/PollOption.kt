/*
 * Holds one poll option read by Gson and compares options on every field, so two options with the
 * same id but different counts or selection are not equal.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

class PollOption {

    @SerializedName("id")
    private var optionId: Long = 0

    @SerializedName("text")
    private var text: String? = null

    @SerializedName("list_image")
    private var listImage: BzImage? = null

    @SerializedName("original_image")
    private var originalImage: BzImage? = null

    @SerializedName("count")
    private var count: Int = 0

    @SerializedName("selected")
    private var selected: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PollOption) return false

        if (optionId != other.optionId) return false
        if (text != other.text) return false
        if (listImage != other.listImage) return false
        if (originalImage != other.originalImage) return false
        if (count != other.count) return false
        if (selected != other.selected) return false
        return true
    }

    /**
     * Folds each field into the hash with factor 31, in the same order equals checks them, with
     * null text or images adding zero, so equal options hash alike.
     */
    override fun hashCode(): Int {
        var result = optionId.hashCode()
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (listImage?.hashCode() ?: 0)
        result = 31 * result + (originalImage?.hashCode() ?: 0)
        result = 31 * result + count
        result = 31 * result + if (selected) 1 else 0
        return result
    }

    /**
     * Prints the label OptionInfo, not PollOption, followed by each field.
     */
    override fun toString(): String {
        return "OptionInfo(optionId=$optionId, text=$text, listImage=$listImage, originalImage=$originalImage, count=$count, selected=$selected)"
    }
}
