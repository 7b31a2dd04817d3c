/*
 * Base model for gallery media items: subclasses override the defaults and must supply the file
 * path and media type. Items sort newest first, and a GIF is recognised only by its exact mime
 * type.
 */
package com.bytedance.testchooser.model

import com.bytedance.mediachooser.MediaChooserType

abstract class BaseMediaInfo : Comparable<Any>, MediaInfo2{
    open val id: Int = 0
    open val bucketId: Int = 0
    open val bucketName: String = ""
    open val size: Long = 0L
    open val imageWidth: Int = 0
    open val imageHeight: Int = 0

    open val isValid: Boolean = true
    open val isCheckedFromFile: Boolean = false
    open val isTypeSame: Boolean = false


    open val thumbImagePath: String? = ""
    open val mimeType: String = ""
    open val dateTaken: Long = 0L
    open val isFromCamera: Boolean = false
    abstract val filePath: String
    abstract val mediaType: MediaChooserType

    private val serialVersionUID : Long = 4768639343898021972L

    val isGif: Boolean
        get() = mimeType == "image/gif"


    override fun compareTo(other: Any): Int {
        // Casting any object that is not a BaseMediaInfo throws ClassCastException.
        return compareByDate(other as BaseMediaInfo)
    }


    // Newer media first
    fun compareByDate(another: BaseMediaInfo): Int {
        // If this item has dateTaken 100 and the other has 200, the result is 1, so this item
        // sorts after the newer one.
        return if (another.dateTaken > this.dateTaken) 1 else if (another.dateTaken < this.dateTaken) -1 else 0
    }

    override fun equals(other: Any?): Boolean {
        return other is BaseMediaInfo && this.id == other.id
    }

    /**
     * Returns the raw id, which matches equals comparing ids only.
     */
    override fun hashCode(): Int {
        return id
    }


}
