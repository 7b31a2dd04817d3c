/*
 * Carries the parameters for editing a poem post across an Android Parcel boundary, using the same
 * flag-and-count framing as UgcEditArticleParams. It differs in its fields and wire order: there
 * are no group or item ids, permission comes before mediaItems, and an optional wordBackground
 * follows draftId. writeToParcel and PoemParamsCreator.createFromParcel must stay in step field by
 * field, or every later value is read from the wrong offset.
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
 * draftId is the only mutable field; wordBackground belongs to this class alone and overrides no
 * interface member.
 */
data class UgcEditPoemParams(
    override val traceId: String,
    override val title: String?,
    override val richSpans: List<TitleRichContent>?,
    override val eventExtras: UgcEventExtras,
    override val permission: BuzzGroupPermission?,
    override val mediaItems: List<MediaItem>?,
    override val poiInfo: PoiItem?,
    override val ugcType: UgcType,
    override val topics: List<BuzzTopic>?,
    override var draftId: Long,
    val wordBackground: WordBackgroundInDraftParams?,
    override val useFans: Int
) : IUgcArticleParams, IUgcDraftParams, IUgcProcedureParams, Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(traceId)
        parcel.writeString(title)
        // Writes 1, the size, then each span, or just 0 for null; an empty list reads back as
        // empty, not null.
        if (richSpans != null) {
            parcel.writeInt(1)
            parcel.writeInt(richSpans.size)
            richSpans.forEach {
                parcel.writeParcelable(it, flags)
            }
        } else {
            parcel.writeInt(0)
        }

        // Written inline with no null marker, so the reader calls UgcEventExtras.CREATOR at this
        // same position.
        with(eventExtras) { this.writeToParcel(parcel, 0) }

        // Unlike the article params, permission comes before mediaItems here; the reader mirrors
        // that order.
        parcel.writeParcelable(permission, flags)
        if (mediaItems != null) {
            parcel.writeInt(1)
            parcel.writeInt(mediaItems.size)
            mediaItems.forEach {
                // Items write themselves with no class name, so reading needs MediaItem.CREATOR.
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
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

        // wordBackground writes its own fields after a presence flag; the reader checks the flag
        // before calling WordBackgroundInDraftParams.CREATOR.
        if(wordBackground != null) {
            parcel.writeInt(1)
            wordBackground.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(useFans)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = PoemParamsCreator()

        class PoemParamsCreator : Parcelable.Creator<UgcEditPoemParams> {
            override fun createFromParcel(parcel: Parcel): UgcEditPoemParams {
                // Values are read positionally in writeToParcel's order.
                return UgcEditPoemParams(
                    parcel.readString()!!,
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        val size = parcel.readInt()
                        ArrayList<TitleRichContent>(size).apply { repeat(size) { add(parcel.readParcelable(UgcEditPoemParams::class.java.classLoader)!!) } }
                    } else {
                        null
                    },
                    UgcEventExtras.CREATOR.createFromParcel(parcel),
                    parcel.readParcelable(UgcEditPoemParams::class.java.classLoader), // permission
                    if (parcel.readInt() != 0) {
                        val size = parcel.readInt()
                        ArrayList<MediaItem>(size).apply { repeat(size) { add(MediaItem.CREATOR.createFromParcel(parcel)) } }
                    } else {
                        null
                    }, // mediaItems
                    parcel.readParcelable(UgcEditPoemParams::class.java.classLoader),
                    UgcType.valueOf(parcel.readString()!!),
                    if (parcel.readInt() != 0) {
                        val size = parcel.readInt()
                        // A null topic entry fails the !! and throws.
                        ArrayList<BuzzTopic>(size).apply { repeat(size) { add(parcel.readParcelable<BuzzTopic>(UgcEditPoemParams::class.java.classLoader)!!) } }
                    } else {
                        null
                    },
                    parcel.readLong(),
                    if(parcel.readInt() != 0){
                        WordBackgroundInDraftParams.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    },
                    parcel.readInt()
                )
            }

            // Returns empty slots for the framework to fill.
            override fun newArray(size: Int): Array<UgcEditPoemParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}
