/*
 * Parcelable chooser result made of a status, a list of picture or video items, and an optional
 * Bundle. The list is written as a count followed by tagged entries, where each entry is a type
 * int and then the item parcel. That tag lets readItems choose the concrete class and class
 * loader. The status travels as its enum ordinal, so writer and reader must share the same
 * MediaChooserResultStatus order.
 */
package com.bytedance.mediachooser

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

data class MediaChooserResult(val status: MediaChooserResultStatus,
                              val list: List<TitleProvider> = emptyList(),
                              private val bundle: Bundle? = null
): Parcelable {
    /**
     * Reads in write order: the status ordinal, then the items, where readItems consumes the count
     * itself, then the bundle.
     */
    constructor(source: Parcel) : this(
        MediaChooserResultStatus.values()[source.readInt()],
        readItems(source),
        source.readBundle(MediaChooserResult::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The ordinal is used as an index into values() on read, so an out-of-range int throws
        // ArrayIndexOutOfBoundsException.
        dest.writeInt(status.ordinal)
        // The count is written here, and writeItems adds only the tagged entries; readItems reads
        // back both parts.
        dest.writeInt(list.size)
        writeItems(dest, list, flags)
        dest.writeBundle(bundle)
    }

    override fun describeContents() = 0

    companion object {

        /**
         * Tags written before each item; writeItems and readItems must use the same values.
         */
        private const val TYPE_PICTURE = 1
        private const val TYPE_VIDEO = 2

        @JvmField val CREATOR = object : Parcelable.Creator<MediaChooserResult> {
            override fun createFromParcel(source: Parcel): MediaChooserResult = MediaChooserResult(source)
            override fun newArray(size: Int): Array<MediaChooserResult?> = arrayOfNulls(size)
        }

        private fun readItems(parcel: Parcel): List<TitleProvider> {
            val size = parcel.readInt()
            val list = mutableListOf<TitleProvider>()
            repeat(size) {
                // The tag decides which class reads the next parcelable. An unknown tag throws and
                // aborts the whole read, so no partial result is produced.
                val type = parcel.readInt()
                when(type) {
                    TYPE_PICTURE -> {
                        // A null parcelable is skipped, so the returned list can be shorter than
                        // the count that was read.
                        parcel.readParcelable<MediaChooserPictureResultItem>(MediaChooserPictureResultItem::class.java.classLoader)?.also {
                            list.add(it)
                        }
                    }
                    TYPE_VIDEO -> {
                        parcel.readParcelable<MediaChooserVideoResultItem>(MediaChooserVideoResultItem::class.java.classLoader)?.also {
                            list.add(it)
                        }
                    }
                    else -> throw RuntimeException("type $type is not supported")
                }
            }
            return list
        }

        // Each item is written as its type followed by the item itself.
        private fun writeItems(
                parcel: Parcel,
                list: List<TitleProvider>,
                flags: Int
        ) {
            // Only the two concrete item classes can be written. Any other TitleProvider throws,
            // so a list holding a third implementation cannot be parceled.
            list.forEach {
                when (it) {
                    is MediaChooserPictureResultItem -> {
                        parcel.writeInt(TYPE_PICTURE)
                        parcel.writeParcelable(it, flags)
                    }

                    is MediaChooserVideoResultItem -> {
                        parcel.writeInt(TYPE_VIDEO)
                        parcel.writeParcelable(it, flags)
                    }
                    else -> {
                        throw RuntimeException("${it.javaClass} is not supported")
                    }
                }
            }
        }

    }

}
