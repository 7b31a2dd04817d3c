/*
 * Holds the parameters of a template-based post being edited: image files, cover, size, ve state,
 * effects, music, text with rich spans, location, media items and permission. These parameters
 * move through an Android Parcel. writeToParcel and createFromParcel mirror each other field by
 * field in the same order, so a change to one must be made in the other. Three encodings are used.
 * Nullable lists get a 1/0 presence flag and then a count. Non-null lists get only a count. Single
 * nullable strings and Parcelables rely on Parcel's own null handling. equals, hashCode and
 * toString cover every constructor field.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable
import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.upload.service.MediaItem
import com.ss.android.buzz.BuzzGroupPermission
import com.ss.android.buzz.BuzzMusic
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.PoiItem

/**
 * veStateJson, veStateId, veEffects, fromCamera and draftId are vars. equals and hashCode read
 * them, so changing one on an instance held in a hash-based collection changes its hash.
 */
class UgcPostEditTemplateParams(
    private val imageFiles: List<String>?,
    private val coverPath: String?,
    private val width: Int,
    private val height: Int,
    override val traceId: String,
    override val ugcType: UgcType,
    override val topics: List<BuzzTopic>?,
    override val eventExtras: UgcEventExtras,
    override val buzzMusic: BuzzMusic?,
    override var veStateJson: String?,
    override var veStateId: Long?,
    override var veEffects: List<UgcVEEffect>,
    override var fromCamera: Boolean,
    override val title: String?,
    override val richSpans: List<TitleRichContent>?,
    override val poiInfo: PoiItem?,
    override val mediaItems: List<MediaItem>,
    override val permission: BuzzGroupPermission?,
    private val videoCoverTime: Long,
    override var draftId: Long,
    override val useFans: Int
) : Parcelable, IUgcVEParams, IUgcMusicParams, IUgcProcedureParams, IUgcDraftParams, IUgcArticleParams
{
    // Reports no special contents such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // writeStringList records a null list in a way that createStringArrayList turns back into
    // null, so imageFiles needs no flag of its own.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(imageFiles)
        parcel.writeString(coverPath)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(traceId)
        parcel.writeString(ugcType.name)
        // For topics = [a, b] the layout is 1, 2, a, b, while null is written as a single 0.
        if (topics != null) {
            parcel.writeInt(1)
            parcel.writeInt(topics.size)
            for (topic in topics) {
                parcel.writeParcelable(topic, flags)
            }
        } else {
            parcel.writeInt(0)
        }
        // eventExtras is non-null by type, so it is written inline with no null marker, and the
        // reader calls its CREATOR directly.
        eventExtras.writeToParcel(parcel, 0)
        parcel.writeParcelable(buzzMusic, flags)
        parcel.writeString(veStateJson)
        // veStateId is a mutable property, so Kotlin cannot smart-cast it after the null check and
        // needs !!. A value of 42 is written as 1 then 42, and null as a single 0.
        if (veStateId != null) {
            parcel.writeInt(1)
            parcel.writeLong(veStateId!!)
        } else {
            parcel.writeInt(0)
        }
        // veEffects cannot be null, so only a count precedes its elements, with no presence flag.
        parcel.writeInt(veEffects.size)
        for (effect in veEffects) {
            parcel.writeParcelable(effect, flags)
        }
        // The Boolean is stored as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (fromCamera) 1 else 0)
        parcel.writeString(title)
        if (richSpans != null) {
            parcel.writeInt(1)
            parcel.writeInt(richSpans.size)
            for (span in richSpans) {
                parcel.writeParcelable(span, flags)
            }
        } else {
            parcel.writeInt(0)
        }
        // writeParcelable handles a null poiInfo or permission itself.
        parcel.writeParcelable(poiInfo, flags)
        // Each MediaItem is written inline through its own writeToParcel with no per-item null
        // marker, and the reader rebuilds it through MediaItem.CREATOR.
        parcel.writeInt(mediaItems.size)
        for (item in mediaItems) {
            item.writeToParcel(parcel, 0)
        }
        parcel.writeParcelable(permission, flags)
        // videoCoverTime, draftId and useFans close the layout in this order, and createFromParcel
        // reads them last in the same order.
        parcel.writeLong(videoCoverTime)
        parcel.writeLong(draftId)
        parcel.writeInt(useFans)
    }

    // ugcType is compared by identity, which is enough for enum constants, and the lists are
    // compared element by element.
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is UgcPostEditTemplateParams) {
            return false
        }
        return imageFiles == other.imageFiles && coverPath == other.coverPath && width == other.width &&
                height == other.height && traceId == other.traceId && ugcType === other.ugcType &&
                topics == other.topics && eventExtras == other.eventExtras && buzzMusic == other.buzzMusic &&
                veStateJson == other.veStateJson && veStateId == other.veStateId && veEffects == other.veEffects &&
                fromCamera == other.fromCamera && title == other.title && richSpans == other.richSpans &&
                poiInfo == other.poiInfo && mediaItems == other.mediaItems && permission == other.permission &&
                videoCoverTime == other.videoCoverTime && draftId == other.draftId && useFans == other.useFans
    }

    // Combines every field in constructor order with the multiplier 31. A null adds 0, a Boolean
    // adds 1 or 0, and a Long is folded to 32 bits.
    override fun hashCode(): Int {
        var hashCode = (imageFiles?.hashCode() ?: 0)
        hashCode = 31 * hashCode + (coverPath?.hashCode() ?: 0)
        hashCode = 31 * hashCode + width
        hashCode = 31 * hashCode + height
        hashCode = 31 * hashCode + traceId.hashCode()
        hashCode = 31 * hashCode + ugcType.hashCode()
        hashCode = 31 * hashCode + (topics?.hashCode() ?: 0)
        hashCode = 31 * hashCode + eventExtras.hashCode()
        hashCode = 31 * hashCode + (buzzMusic?.hashCode() ?: 0)
        hashCode = 31 * hashCode + (veStateJson?.hashCode() ?: 0)
        hashCode = 31 * hashCode + (veStateId?.hashCode() ?: 0)
        hashCode = 31 * hashCode + veEffects.hashCode()
        hashCode = 31 * hashCode + if (fromCamera) 1 else 0
        hashCode = 31 * hashCode + (title?.hashCode() ?: 0)
        hashCode = 31 * hashCode + (richSpans?.hashCode() ?: 0)
        hashCode = 31 * hashCode + (poiInfo?.hashCode() ?: 0)
        hashCode = 31 * hashCode + mediaItems.hashCode()
        hashCode = 31 * hashCode + (permission?.hashCode() ?: 0)
        // For videoCoverTime = -1 (all 64 bits set), ushr 32 gives 0x00000000FFFFFFFF. The xor
        // gives 0xFFFFFFFF00000000, and toInt keeps the low 32 bits, which are 0.
        hashCode = 31 * hashCode + (videoCoverTime xor (videoCoverTime ushr 32)).toInt()
        hashCode = 31 * hashCode + (draftId xor (draftId ushr 32)).toInt()
        hashCode = 31 * hashCode + useFans
        return hashCode
    }

    override fun toString(): String {
        return "UgcPostEditTemplateParams(imageFiles=$imageFiles, coverPath=$coverPath, width=$width, " +
                "height=$height, traceId=$traceId, ugcType=$ugcType, " +
                "topics=$topics, eventExtras=$eventExtras, buzzMusic=$buzzMusic, " +
                "veStateJson=$veStateJson, veStateId=$veStateId, veEffects=$veEffects, " +
                "fromCamera=$fromCamera, title=$title, richSpans=$richSpans, poiInfo=$poiInfo, " +
                "mediaItems=$mediaItems, permission=$permission, videoCoverTime=$videoCoverTime, draftId=$draftId, " +
                "useFans=$useFans)"
    }

    class TemplateParamsCreator : Parcelable.Creator<UgcPostEditTemplateParams> {
        /**
         * Reads the fields in exactly the order writeToParcel wrote them. A mismatch shifts every
         * later read and gives wrong values or an exception.
         */
        override fun createFromParcel(parcel: Parcel): UgcPostEditTemplateParams {
            // Returns null when the writer was given a null list, which restores a nullable
            // imageFiles.
            val imageFiles = parcel.createStringArrayList()
            val coverPath = parcel.readString()
            val width = parcel.readInt()
            val height = parcel.readInt()
            // !! throws if a null string was stored, and the writer always stores the non-null
            // traceId.
            val traceId = parcel.readString()!!
            // valueOf throws IllegalArgumentException if the stored name matches no UgcType
            // constant.
            val ugcType = UgcType.valueOf(parcel.readString()!!)
            // A zero flag restores null. Otherwise the next int is the element count, which also
            // presizes the list.
            val topics = if (parcel.readInt() != 0) {
                val topicCount = parcel.readInt()
                val topicList = ArrayList<BuzzTopic>(topicCount)
                for (i in 0 until topicCount) {
                    // Passes this class's class loader so the element class can be resolved. !!
                    // throws if an element comes back null.
                    topicList.add(parcel.readParcelable<BuzzTopic>(UgcPostEditTemplateParams::class.java.classLoader)!!)
                }
                topicList
            } else null
            val eventExtras = UgcEventExtras.CREATOR.createFromParcel(parcel)
            val buzzMusic = parcel.readParcelable<BuzzMusic>(UgcPostEditTemplateParams::class.java.classLoader)
            val veStateJson = parcel.readString()
            // Reads the long only when the flag is nonzero, matching the writer's flag-then-value
            // encoding.
            val veStateId = if (parcel.readInt() != 0) parcel.readLong() else null
            // There is no presence flag before this count, so the result is always a list, empty
            // when the count is 0.
            val effectCount = parcel.readInt()
            val veEffects = ArrayList<UgcVEEffect>(effectCount)
            for (i in 0 until effectCount) {
                veEffects.add(parcel.readParcelable<UgcVEEffect>(UgcPostEditTemplateParams::class.java.classLoader)!!)
            }
            val fromCamera = parcel.readInt() != 0
            val title = parcel.readString()
            val richSpans = if (parcel.readInt() != 0) {
                val spanCount = parcel.readInt()
                val spanList = ArrayList<TitleRichContent>(spanCount)
                for (i in 0 until spanCount) {
                    spanList.add(parcel.readParcelable<TitleRichContent>(UgcPostEditTemplateParams::class.java.classLoader)!!)
                }
                spanList
            } else null
            val poiInfo = parcel.readParcelable<PoiItem>(UgcPostEditTemplateParams::class.java.classLoader)
            val mediaItemsCount = parcel.readInt()
            val mediaItems = ArrayList<MediaItem>(mediaItemsCount)
            for (i in 0 until mediaItemsCount) {
                // The reader consumes exactly what MediaItem.writeToParcel produced for each item,
                // so the counts on both sides must agree.
                mediaItems.add(MediaItem.CREATOR.createFromParcel(parcel) as MediaItem)
            }
            // readParcelable returns null when null was stored, which restores the optional
            // permission.
            val permission = parcel.readParcelable<BuzzGroupPermission>(UgcPostEditTemplateParams::class.java.classLoader)
            val videoCoverTime = parcel.readLong()
            val draftId = parcel.readLong()
            val useFans = parcel.readInt()
            return UgcPostEditTemplateParams(
                imageFiles = imageFiles,
                coverPath = coverPath,
                width = width,
                height = height,
                traceId = traceId,
                ugcType = ugcType,
                topics = topics,
                eventExtras = eventExtras,
                buzzMusic = buzzMusic,
                veStateJson = veStateJson,
                veStateId = veStateId,
                veEffects = veEffects,
                fromCamera = fromCamera,
                title = title,
                richSpans = richSpans,
                poiInfo = poiInfo,
                mediaItems = mediaItems,
                permission = permission,
                videoCoverTime = videoCoverTime,
                draftId = draftId,
                useFans = useFans
            )
        }

        /**
         * The framework calls this to allocate typed arrays when it unparcels arrays of this
         * class.
         */
        override fun newArray(size: Int): Array<UgcPostEditTemplateParams?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UgcPostEditTemplateParams> = TemplateParamsCreator()
    }
}
