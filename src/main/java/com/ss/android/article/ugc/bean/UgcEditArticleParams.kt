/*
 * Carries the parameters for editing an existing article across an Android Parcel boundary, and
 * serves as article, draft and procedure params through its three interfaces. writeToParcel writes
 * the fields in a fixed sequence, and ArticleParamsCreator.createFromParcel reads them back in
 * exactly that sequence, so any added, removed or reordered field needs the same change on both
 * sides. Each nullable list is framed by a presence flag and a count. Event extras and media items
 * are written by their own writeToParcel and rebuilt through their own CREATOR, not as generic
 * Parcelables.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable

import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.upload.service.MediaItem
import com.ss.android.buzz.BuzzGroupPermission
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.PoiItem

/**
 * draftId is the only var, so it can be reassigned after construction; data class equality and
 * copy still cover every constructor field, private ones included.
 */
data class UgcEditArticleParams(
    override val traceId: String,
    private val articleGroupId: Long,
    private val articleItemId: Long,
    private val articleClass: String,
    private val articleSource: String,
    override val title: String?,
    override val richSpans: List<TitleRichContent>?,
    override val eventExtras: UgcEventExtras,
    override val mediaItems: List<MediaItem>?,
    override val permission: BuzzGroupPermission?,
    override val poiInfo: PoiItem?,
    override val ugcType: UgcType,
    override val topics: List<BuzzTopic>?,
    override var draftId: Long,
    override val useFans: Int
) : IUgcArticleParams, IUgcDraftParams, IUgcProcedureParams, Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(traceId)
        parcel.writeLong(articleGroupId)
        parcel.writeLong(articleItemId)
        parcel.writeString(articleClass)
        parcel.writeString(articleSource)
        parcel.writeString(title)
        // A null list writes only 0 and reads back as null; an empty list writes 1 then 0 and
        // reads back as an empty list, not null.
        if (richSpans != null) {
            parcel.writeInt(1)
            parcel.writeInt(richSpans.size)
            richSpans.forEach {
                parcel.writeParcelable(it, flags)
            }
        } else {
            parcel.writeInt(0)
        }

        // Written inline with no null marker or class name, so the reader must call
        // UgcEventExtras.CREATOR directly at this exact position.
        with(eventExtras) { writeToParcel(parcel, 0) }

        if (mediaItems != null) {
            parcel.writeInt(1)
            parcel.writeInt(mediaItems.size)
            mediaItems.forEach {
                // Items write themselves without a class name, which is why the reader uses
                // MediaItem.CREATOR rather than readParcelable.
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // writeParcelable records a null marker for a null value, so permission and poiInfo may be
        // null and come back as null.
        parcel.writeParcelable(permission, flags)
        parcel.writeParcelable(poiInfo, flags)
        // ugcType
        ugcType.name.let { parcel.writeString(it) }
        if (topics != null) {
            parcel.writeInt(1)
            parcel.writeInt(topics.size)
            topics.forEach {
                parcel.writeParcelable(it, flags)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeLong(draftId)
        parcel.writeInt(useFans)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = ArticleParamsCreator()

        class ArticleParamsCreator : Parcelable.Creator<UgcEditArticleParams> {
            override fun createFromParcel(parcel: Parcel): UgcEditArticleParams {
                // Arguments are read positionally in writeToParcel's order; each readString()!!
                // relies on a non-null value having been written there.
                return UgcEditArticleParams(
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        val size = parcel.readInt()
                        // Spans are loaded with this class's class loader; a null entry fails the
                        // !! and throws.
                        ArrayList<TitleRichContent>(size).apply { repeat(size) { add(parcel.readParcelable(UgcEditArticleParams::class.java.classLoader)!!) } }
                    } else {
                        null
                    },
                    UgcEventExtras.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() != 0) {
                        val size = parcel.readInt()
                        ArrayList<MediaItem>(size).apply { repeat(size) { add(MediaItem.CREATOR.createFromParcel(parcel)) } }
                    } else {
                        null
                    }, // mediaItems
                    parcel.readParcelable(UgcEditArticleParams::class.java.classLoader),
                    parcel.readParcelable(UgcEditArticleParams::class.java.classLoader),
                    UgcType.valueOf(parcel.readString()!!),
                    if (parcel.readInt() != 0) {
                        val size = parcel.readInt()
                        ArrayList<BuzzTopic>(size).apply { repeat(size) { add(parcel.readParcelable<BuzzTopic>(UgcEditArticleParams::class.java.classLoader)!!) } }
                    } else {
                        null
                    },
                    parcel.readLong(),
                    parcel.readInt()
                )
            }

            // The framework fills the returned null slots itself.
            override fun newArray(size: Int): Array<UgcEditArticleParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}
