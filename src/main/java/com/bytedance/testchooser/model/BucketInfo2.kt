/*
 * Immutable description of one media folder, with its media count and preview image path, plus a
 * short printable form.
 */
package com.bytedance.testchooser.model

import com.bytedance.mediachooser.MediaChooserType

data class BucketInfo2(
        private val serialVersionUID: Long = -2232895995725474230L,
        val bucketId: Int = 0,
        val bucketName: String = "",
        val isChecked: Boolean = false,
        val mediaCount: Int = 0,
        private val path: String = "",
        val previewPath: String = "",
        private val mediaType: MediaChooserType? = MediaChooserType.ALL_MEDIA){


    /**
     * Leaves out isChecked, path and mediaType, and is labelled BucketInfo.
     */
    override fun toString(): String {
        return "BucketInfo id=${bucketId} name=${bucketName} count=${mediaCount} imgPath=${previewPath}"
    }


}
