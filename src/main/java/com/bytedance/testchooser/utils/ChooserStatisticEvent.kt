package com.bytedance.testchooser.utils

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2

/**
 * Sent when a chooser flow ends: how it ended, what was chosen among how many files, and what the
 * check of the chosen pictures found.
 */
class ChooserStatisticEvent(
    @SerializedName("status") private val status: String,
    @SerializedName("choose_type") private val chooseType: String,
    @SerializedName("file_in_selection_mode") private val fileInSelectionMode: Int,
    @SerializedName("selection_mode") private val selectionMode: Int,
    @SerializedName("cost_time") private val costTimeMs: Long,
    @SerializedName("cost_size") private val costSizeBytes: Long,
    @SerializedName("file_count") private val fileCount: Int,
    @SerializedName("invalid_items") private val invalidItems: Int,
    @SerializedName("is_for_preview") private val isForPreview: Int,
    @SerializedName("picture_count") private val pictureCount: Int,
    @SerializedName("picture_check_mime_type_count_in_result") private val pictureCheckMimeTypeCountInResult: Int,
    @SerializedName("invalid_count") private val invalidCount: Int
) : StatisticEvent2() {
    override fun getTagName(): String = "rd_media_chooser_result"
}
