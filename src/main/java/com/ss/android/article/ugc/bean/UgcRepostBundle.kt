/*
 * Carries a repost's data across an Android Parcel: the root and parent ids, the new text and its
 * rich content, the original post's text, spans, image and topics, and several tracking strings
 * and flags. writeToParcel and BundleCreator.createFromParcel must handle the fields in exactly
 * the same order. Each list is written as a count followed by that many parcelables. Booleans
 * travel as 1 or 0 ints. Strings are read back with a cast to non-null String, so a null read from
 * the parcel throws.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.BzImage
import com.ss.android.buzz.RichSpan.RichSpanItem

data class UgcRepostBundle(
    val rootGid: Long,
    val parentGid: Long,
    val content: String,
    val richContent: List<TitleRichContent>,
    val originContent: String,
    val originRichSpan: List<RichSpanItem>,
    val originUri: BzImage?,
    val buzzTopics: List<BuzzTopic>,
    val clickBy: String,
    val eventExtra: String,
    val metaExtra: String,
    var repostAndComment: Int,
    var repostType: Int,
    var userName: String,
    var rootEnableShare: Boolean,
    var rootEnableSave: Boolean,
) : Parcelable {

    companion object {
        const val UGC_REPOST_PREFIX = "//"

        @JvmField val CREATOR: Parcelable.Creator<UgcRepostBundle> = BundleCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(rootGid)
        parcel.writeLong(parentGid)
        parcel.writeString(content)

        // The count comes before the elements so the reader knows how many to read and can size
        // its list. For example, three items are written as the int 3 followed by three
        // parcelables.
        parcel.writeInt(richContent.size)
        richContent.forEach {
            parcel.writeParcelable(it, flags)
        }

        parcel.writeString(originContent)

        parcel.writeInt(originRichSpan.size)
        originRichSpan.forEach {
            parcel.writeParcelable(it, flags)
        }

        // originUri may be null. writeParcelable records a null marker, and readParcelable then
        // returns null, which fits the nullable field.
        parcel.writeParcelable(originUri, flags)

        parcel.writeInt(buzzTopics.size)
        buzzTopics.forEach {
            parcel.writeParcelable(it, flags)
        }

        parcel.writeString(clickBy)
        parcel.writeString(eventExtra)
        parcel.writeString(metaExtra)
        parcel.writeInt(repostAndComment)
        parcel.writeInt(repostType)
        parcel.writeString(userName)
        // Booleans are stored as ints, for example true becomes 1; the reader turns any non-zero
        // int back into true.
        parcel.writeInt(if (rootEnableShare) 1 else 0)
        parcel.writeInt(if (rootEnableSave) 1 else 0)
    }

    private class BundleCreator : Parcelable.Creator<UgcRepostBundle> {
        /**
         * Kotlin evaluates named arguments in the order they are written, so the reads run top to
         * bottom and match the write order exactly.
         */
        override fun createFromParcel(parcel: Parcel) = UgcRepostBundle(
                rootGid = parcel.readLong(),
                parentGid = parcel.readLong(),
                content = parcel.readString() as String,
                richContent = parcel.readInt().let { count ->
                    ArrayList<TitleRichContent>(count).apply {
                        repeat(count) {
                            // This class's loader resolves the element class; the cast throws if a
                            // null element is read.
                            add(parcel.readParcelable<TitleRichContent>(UgcRepostBundle::class.java.classLoader) as TitleRichContent)
                        }
                    }
                },
                originContent = parcel.readString() as String,
                originRichSpan = parcel.readInt().let { count ->
                    ArrayList<RichSpanItem>(count).apply {
                        repeat(count) {
                            add(parcel.readParcelable<RichSpanItem>(UgcRepostBundle::class.java.classLoader) as RichSpanItem)
                        }
                    }
                },
                originUri = parcel.readParcelable(UgcRepostBundle::class.java.classLoader),
                buzzTopics = parcel.readInt().let { count ->
                    ArrayList<BuzzTopic>(count).apply {
                        repeat(count) {
                            add(parcel.readParcelable<BuzzTopic>(UgcRepostBundle::class.java.classLoader) as BuzzTopic)
                        }
                    }
                },
                clickBy = parcel.readString() as String,
                eventExtra = parcel.readString() as String,
                metaExtra = parcel.readString() as String,
                repostAndComment = parcel.readInt(),
                repostType = parcel.readInt(),
                userName = parcel.readString() as String,
                rootEnableShare = parcel.readInt() != 0,
                rootEnableSave = parcel.readInt() != 0,
        )

        override fun newArray(size: Int): Array<UgcRepostBundle?> = arrayOfNulls(size)
    }
}
