/*
 * Statistics event for a photo viewer click, carrying the clicked image index, a position label
 * and an image count, each filled by its setter before sending.
 */
package com.ss.android.application.article.opinion.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2

class PhotoViewerClickEvent : StatisticEvent2() {
    override fun getTagName(): String {
        return "photo_viewer_click"
    }

    @SerializedName("click_img")
    private var imageIndex: Int? = 0

    @SerializedName("img_position")
    private var imagePosition: String? = null

    /**
     * Starts equal to imageIndex's initial 0 and does not follow later setImageIndex calls.
     */
    @SerializedName("image_count")
    private var imageCount: Int? = imageIndex

    fun setImageIndex(imageIndex: Int?) {
        this.imageIndex = imageIndex
    }

    fun setImagePosition(imagePosition: String?) {
        this.imagePosition = imagePosition
    }

    fun setImageCount(imageCount: Int?) {
        this.imageCount = imageCount
    }

}
