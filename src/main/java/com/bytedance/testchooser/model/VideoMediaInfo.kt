/*
 * Describes one gallery video for the chooser. Every field but id has a default, so an id alone
 * builds an entry. filePath maps to videoPath, and mediaType is always VIDEO.
 */
package com.bytedance.testchooser.model

import com.bytedance.mediachooser.MediaChooserType

/**
 * A video of the gallery; duration in milliseconds, resolution as "widthxheight".
 */
data class VideoMediaInfo(
        override val id: Int,
        override val bucketId: Int = 0,
        override val bucketName: String = "",
        override val imageWidth: Int = 0,
        override val imageHeight: Int = 0,
        override val isValid: Boolean = true,
        override val thumbImagePath: String? = "",
        override val isFromCamera: Boolean = false,
        override val mimeType: String = "",
        override val dateTaken: Long = 0L,
        override val size: Long = 0L,
        val videoPath: String = "",
        val duration: Long = 0L,
        val resolution: String? = null
) : BaseMediaInfo() {

    /**
     * Reads videoPath on each access, so filePath and videoPath never differ.
     */
    override val filePath: String
        get() = videoPath

    override val mediaType: MediaChooserType
        get() = MediaChooserType.VIDEO
}
