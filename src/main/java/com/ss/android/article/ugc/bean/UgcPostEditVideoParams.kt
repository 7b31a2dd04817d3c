/*
 * Carries the settings of a video post being edited and passes them between Android components as
 * a Parcelable. writeToParcel writes the properties in a fixed order, and
 * VideoParamsCreator.createFromParcel reads them back in that same order, so any change to one
 * must be mirrored in the other. Each nullable list is written as a 1/0 presence flag, then a
 * size, then its elements. equals and hashCode both cover every constructor property, including
 * the mutable ones.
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
import java.util.ArrayList

/**
 * veEffects, fromCamera, veStateId, veStateJson and draftId are var yet take part in equals and
 * hashCode, so changing one alters the object's hash while it sits in a hash-based collection.
 */
data class UgcPostEditVideoParams constructor(
    override val traceId: String,
    override val ugcType: UgcType,
    override val topics: List<BuzzTopic>?,
    override val eventExtras: UgcEventExtras,
    val videoPath: String,
    val width: Int,
    val height: Int,
    val coverTimeStamp: Long,
    val coverPath: String?,
    val coverSetByUser: Int,
    override val buzzMusic: BuzzMusic?,
    override var veEffects: List<UgcVEEffect>,
    override var fromCamera: Boolean,
    override var veStateId: Long?,
    override var veStateJson: String?,
    override val title: String?,
    override val richSpans: List<TitleRichContent>?,
    override val mediaItems: List<MediaItem>?,
    override val poiInfo: PoiItem?,
    override val permission: BuzzGroupPermission?,
    override var draftId: Long,
    override val useFans: Int
) : Parcelable, IUgcArticleParams, IUgcDraftParams, IUgcMusicParams,
    IUgcProcedureParams, IUgcVEParams {

    /**
     * Returns true only when every property matches, comparing lists and nested objects with their
     * own equals.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            other === this -> true
            other !is UgcPostEditVideoParams -> false
            else -> with(other) {
                // Inside with(other) a bare name refers to other's property, while
                // this@UgcPostEditVideoParams names the receiver.
                this@UgcPostEditVideoParams.traceId == traceId &&
                    this@UgcPostEditVideoParams.ugcType == ugcType &&
                    this@UgcPostEditVideoParams.topics == topics &&
                    this@UgcPostEditVideoParams.eventExtras == eventExtras &&
                    this@UgcPostEditVideoParams.videoPath == videoPath &&
                    this@UgcPostEditVideoParams.width == width &&
                    this@UgcPostEditVideoParams.height == height &&
                    this@UgcPostEditVideoParams.coverTimeStamp == coverTimeStamp &&
                    this@UgcPostEditVideoParams.coverPath == coverPath &&
                    this@UgcPostEditVideoParams.coverSetByUser == coverSetByUser &&
                    this@UgcPostEditVideoParams.buzzMusic == buzzMusic &&
                    this@UgcPostEditVideoParams.veEffects == veEffects &&
                    this@UgcPostEditVideoParams.fromCamera == fromCamera &&
                    this@UgcPostEditVideoParams.veStateId == veStateId &&
                    this@UgcPostEditVideoParams.veStateJson == veStateJson &&
                    this@UgcPostEditVideoParams.title == title &&
                    this@UgcPostEditVideoParams.richSpans == richSpans &&
                    this@UgcPostEditVideoParams.mediaItems == mediaItems &&
                    this@UgcPostEditVideoParams.poiInfo == poiInfo &&
                    this@UgcPostEditVideoParams.permission == permission &&
                    this@UgcPostEditVideoParams.draftId == draftId &&
                    this@UgcPostEditVideoParams.useFans == useFans
            }
        }
    }

    /**
     * Folds each property into result with the usual 31 multiplier, so two instances that are
     * equal by equals get the same hash.
     */
    override fun hashCode(): Int {
        var result = traceId.hashCode()
        result = 31 * result + ugcType.hashCode()
        // A null topics list adds 0, so null and a list whose hash is 0 contribute the same amount
        // here.
        result = 31 * result + (topics?.hashCode() ?: 0)
        result = 31 * result + eventExtras.hashCode()
        result = 31 * result + videoPath.hashCode()
        // Int properties are added directly; for example, width 1080 adds 1080 to 31 times the
        // running result.
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + coverTimeStamp.hashCode()
        result = 31 * result + (coverPath?.hashCode() ?: 0)
        result = 31 * result + coverSetByUser
        result = 31 * result + (buzzMusic?.hashCode() ?: 0)
        result = 31 * result + veEffects.hashCode()
        // The Boolean counts as 1 or 0 and matches the flag that writeToParcel writes.
        result = 31 * result + (if (fromCamera) 1 else 0)
        result = 31 * result + (veStateId?.hashCode() ?: 0)
        result = 31 * result + (veStateJson?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (richSpans?.hashCode() ?: 0)
        result = 31 * result + (mediaItems?.hashCode() ?: 0)
        result = 31 * result + (poiInfo?.hashCode() ?: 0)
        result = 31 * result + (permission?.hashCode() ?: 0)
        result = 31 * result + draftId.hashCode()
        result = 31 * result + useFans
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(traceId)
            writeString(ugcType.name)
            // Writes 1, then the size, then each topic, so a null list and an empty list stay
            // distinct after reading; for example, two topics are written as 1, 2, topic, topic.
            if (topics != null) {
                writeInt(1)
                writeInt(topics.size)
                topics.forEach {
                    // writeParcelable also records each element's class name, which readParcelable
                    // needs on the other side.
                    writeParcelable(it, flags)
                }
            } else {
                writeInt(0)
            }
            // Written in place without a null marker or class name, which is why the reader calls
            // UgcEventExtras.CREATOR directly.
            eventExtras.writeToParcel(this, 0)
            writeString(videoPath)
            writeInt(width)
            writeInt(height)
            writeLong(coverTimeStamp)
            // writeString accepts null, so a null coverPath is read back as null.
            writeString(coverPath)
            writeInt(coverSetByUser)
            // A null buzzMusic is written as a null marker, and readParcelable returns null for
            // it.
            writeParcelable(buzzMusic, flags)
            // veEffects is non-null, so only its size is written, with no presence flag.
            writeInt(veEffects.size)
            veEffects.forEach {
                writeParcelable(it, flags)
            }
            writeInt(if (fromCamera) 1 else 0)
            // writeLong cannot take null, so the value goes behind a 1 flag, and a null id writes
            // only 0.
            veStateId?.let {
                writeInt(1)
                writeLong(it)
            } ?: writeInt(0)
            writeString(veStateJson)
            writeString(title)
            if (richSpans != null) {
                writeInt(1)
                writeInt(richSpans.size)
                richSpans.forEach {
                    writeParcelable(it, flags)
                }
            } else {
                writeInt(0)
            }
            if (mediaItems != null) {
                writeInt(1)
                writeInt(mediaItems.size)
                mediaItems.forEach {
                    // Each item writes its own fields without a class name, so the reader has to
                    // rebuild items with MediaItem.CREATOR.
                    it.writeToParcel(this, 0)
                }
            } else {
                writeInt(0)
            }
            writeParcelable(poiInfo, flags)
            writeParcelable(permission, flags)
            writeLong(draftId)
            writeInt(useFans)
        }
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UgcPostEditVideoParams> = VideoParamsCreator()
    }

    class VideoParamsCreator : Parcelable.Creator<UgcPostEditVideoParams> {
        override fun newArray(size: Int): Array<UgcPostEditVideoParams?> =
            arrayOfNulls(size)

        override fun createFromParcel(parcel: Parcel): UgcPostEditVideoParams {
            return parcel.run {
                // traceId is always written non-null, so !! fails with an exception only when the
                // stream is out of step with writeToParcel.
                val traceId = parcel.readString()!!
                // valueOf throws IllegalArgumentException if the stored name is not a current
                // UgcType constant.
                val ugcType = UgcType.valueOf(parcel.readString()!!)
                val topics = if (readInt() != 0) {
                    val topicsSize = readInt()
                    val topicsList = ArrayList<BuzzTopic>(topicsSize)
                    repeat(topicsSize) {
                        // Element classes are resolved with this class's loader, and !! rejects a
                        // null element.
                        topicsList.add(readParcelable(UgcPostEditVideoParams::class.java.classLoader)!!)
                    }
                    topicsList
                } else {
                    null
                }
                val eventExtras = UgcEventExtras.CREATOR.createFromParcel(parcel)
                val videoPath = readString()!!
                val width = readInt()
                val height = readInt()
                val coverTimeStamp = readLong()
                val coverPath = readString()
                val coverSetByUser = readInt()
                val buzzMusic = readParcelable<BuzzMusic>(UgcPostEditVideoParams::class.java.classLoader)
                val veEffectsSize = readInt()
                // A size of 0 gives an empty list, never null.
                val veEffects = ArrayList<UgcVEEffect>(veEffectsSize)
                repeat(veEffectsSize) {
                    veEffects.add(readParcelable(UgcPostEditVideoParams::class.java.classLoader)!!)
                }
                val fromCamera = readInt() != 0
                // Reads the long only when the flag written before it is non-zero.
                val veStateId = if (readInt() != 0) readLong() else null
                val veStateJson = readString()
                val title = readString()
                val richSpans = if (readInt() != 0) {
                    val richSpansSize = readInt()
                    val richSpansList = ArrayList<TitleRichContent>(richSpansSize)
                    repeat(richSpansSize) {
                        richSpansList.add(readParcelable(UgcPostEditVideoParams::class.java.classLoader)!!)
                    }
                    richSpansList
                } else {
                    null
                }
                val mediaItems = if (readInt() != 0) {
                    val mediaItemsSize = readInt()
                    val mediaItemsList = ArrayList<MediaItem>(mediaItemsSize)
                    repeat(mediaItemsSize) {
                        // Items are read through their creator because writeToParcel wrote them
                        // without class names.
                        mediaItemsList.add(MediaItem.CREATOR.createFromParcel(parcel) as MediaItem)
                    }
                    mediaItemsList
                } else {
                    null
                }
                val poiInfo = readParcelable<PoiItem>(UgcPostEditVideoParams::class.java.classLoader)
                val permission = readParcelable<BuzzGroupPermission>(UgcPostEditVideoParams::class.java.classLoader)
                val draftId = readLong()
                val useFans = readInt()
                // Arguments are positional and must follow the constructor's order exactly.
                UgcPostEditVideoParams(
                    traceId, ugcType, topics, eventExtras, videoPath, width, height,
                    coverTimeStamp, coverPath, coverSetByUser, buzzMusic, veEffects,
                    fromCamera, veStateId, veStateJson, title, richSpans, mediaItems,
                    poiInfo, permission, draftId, useFans
                )
            }
        }
    }
}
