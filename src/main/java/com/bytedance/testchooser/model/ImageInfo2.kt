/*
 * Picture item that overrides every open BaseMediaInfo property in its constructor, so copy can
 * replace any of them, as the validity adjusters do with isValid.
 */
package com.bytedance.testchooser.model

import com.bytedance.mediachooser.MediaChooserType

/**
 * Only id lacks a default, so every instance must be given one.
 */
data class ImageInfo2(
        override val id: Int,
        override val bucketId: Int = 0,
        override val bucketName: String = "",
        override val imageWidth: Int = 0,
        override val imageHeight: Int = 0,
        override val isValid: Boolean = true,
        override val isCheckedFromFile: Boolean = false,
        override val isTypeSame: Boolean = false,
        override val thumbImagePath: String? = "",
        override val isFromCamera: Boolean = false,
        override val mimeType: String = "",
        override val dateTaken: Long = 0L,
        override val size: Long = 0L,
        private val serialVersionUID : Long = 5208878923301253439L,
        val imagePath: String = ""
) : BaseMediaInfo() {

    override val filePath: String
        get() {
            // The file path is imagePath, which is an empty string unless one is given.
            return imagePath
        }

    override val mediaType: MediaChooserType
        get() = MediaChooserType.PICTURE

    override fun toString(): String {
        // Labels isCheckedFromFile as hasCheckTypeFromFile and also prints serialVersionUID.
        return "ImageInfo(id=$id, bucketId=$bucketId, bucketName=$bucketName, imageWidth=$imageWidth, imageHeight=$imageHeight, isValid=$isValid, hasCheckTypeFromFile=$isCheckedFromFile, isTypeSame=$isTypeSame, thumbImagePath=$thumbImagePath, isFromCamera=$isFromCamera, mimeType=$mimeType, dateTaken=$dateTaken, size=$size, serialVersionUID=$serialVersionUID, imagePath=$imagePath)"
    }
}
