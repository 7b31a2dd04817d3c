/*
 * Carries the settings of a poll post being edited and passes them between Android components as a
 * Parcelable. It follows the same fixed-order scheme as the video parameters, but with a shorter
 * field order: draftId follows eventExtras, and the optional voteFromDraft poll list is written
 * last. VoteParamsCreator.createFromParcel reads the fields back in the order writeToParcel wrote
 * them, so the two methods must change together.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable
import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.bean.vote.PollInDraftBean
import com.ss.android.article.ugc.upload.service.MediaItem
import com.ss.android.buzz.BuzzGroupPermission
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.PoiItem
import java.util.ArrayList

/**
 * draftId and voteFromDraft are var but are included in equals and hashCode, so changing them
 * alters the hash of an object already stored in a hash-based collection.
 */
data class UgcPostEditVoteParams constructor(
    override val traceId: String,
    override val ugcType: UgcType,
    override val topics: List<BuzzTopic>?,
    override val eventExtras: UgcEventExtras,
    override var draftId: Long,
    override val title: String?,
    override val richSpans: List<TitleRichContent>?,
    override val mediaItems: List<MediaItem>?,
    override val poiInfo: PoiItem?,
    override val permission: BuzzGroupPermission?,
    override val useFans: Int,
    var voteFromDraft: List<PollInDraftBean>?
) : Parcelable, IUgcArticleParams, IUgcDraftParams, IUgcProcedureParams {

    /**
     * Treats two instances as equal only when all twelve properties match, including the poll list
     * compared element by element.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            other === this -> true
            other !is UgcPostEditVoteParams -> false
            else -> with(other) {
                // Inside with(other) a bare name refers to other's property, while
                // this@UgcPostEditVoteParams names the receiver.
                this@UgcPostEditVoteParams.traceId == traceId &&
                    this@UgcPostEditVoteParams.ugcType == ugcType &&
                    this@UgcPostEditVoteParams.topics == topics &&
                    this@UgcPostEditVoteParams.eventExtras == eventExtras &&
                    this@UgcPostEditVoteParams.draftId == draftId &&
                    this@UgcPostEditVoteParams.title == title &&
                    this@UgcPostEditVoteParams.richSpans == richSpans &&
                    this@UgcPostEditVoteParams.mediaItems == mediaItems &&
                    this@UgcPostEditVoteParams.poiInfo == poiInfo &&
                    this@UgcPostEditVoteParams.permission == permission &&
                    this@UgcPostEditVoteParams.useFans == useFans &&
                    this@UgcPostEditVoteParams.voteFromDraft == voteFromDraft
            }
        }
    }

    /**
     * Uses the same 31-multiplier fold as equals' property set, so any null property adds 0.
     */
    override fun hashCode(): Int {
        var result = traceId.hashCode()
        result = 31 * result + ugcType.hashCode()
        result = 31 * result + (topics?.hashCode() ?: 0)
        result = 31 * result + eventExtras.hashCode()
        result = 31 * result + draftId.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (richSpans?.hashCode() ?: 0)
        result = 31 * result + (mediaItems?.hashCode() ?: 0)
        result = 31 * result + (poiInfo?.hashCode() ?: 0)
        result = 31 * result + (permission?.hashCode() ?: 0)
        result = 31 * result + useFans
        result = 31 * result + (voteFromDraft?.hashCode() ?: 0)
        return result
    }

    /**
     * The write order here defines the read order in VoteParamsCreator.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(traceId)
            writeString(ugcType.name)
            // Writes a 1/0 presence flag ahead of the size so that null and empty lists are kept
            // apart.
            if (topics != null) {
                writeInt(1)
                writeInt(topics.size)
                topics.forEach {
                    writeParcelable(it, flags)
                }
            } else {
                writeInt(0)
            }
            // Written inline with no marker, so reading relies on UgcEventExtras.CREATOR.
            eventExtras.writeToParcel(this, 0)
            writeLong(draftId)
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
                    // Items are written without class names and are read back with
                    // MediaItem.CREATOR.
                    it.writeToParcel(this, 0)
                }
            } else {
                writeInt(0)
            }
            writeParcelable(poiInfo, flags)
            writeParcelable(permission, flags)
            writeInt(useFans)
            // voteFromDraft is a mutable property, so Kotlin cannot smart-cast it after the null
            // check, which is why !! is used below.
            if (voteFromDraft != null) {
                writeInt(1)
                writeInt(voteFromDraft!!.size)
                voteFromDraft!!.forEach {
                    // Each poll writes its own fields directly, which the reader matches with
                    // PollInDraftBean.CREATOR.
                    it.writeToParcel(this, 0)
                }
            } else {
                writeInt(0)
            }
        }
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {
        /**
         * Static CREATOR field that the Android Parcelable mechanism looks up to rebuild the
         * object.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<UgcPostEditVoteParams> = VoteParamsCreator()
    }

    class VoteParamsCreator : Parcelable.Creator<UgcPostEditVoteParams> {
        /**
         * Supplies typed arrays of nulls for Parcel's array reading.
         */
        override fun newArray(size: Int) = arrayOfNulls<UgcPostEditVoteParams>(size)

        override fun createFromParcel(parcel: Parcel): UgcPostEditVoteParams {
            return parcel.run {
                val traceId = parcel.readString()!!
                // valueOf throws if the stored name does not match a UgcType constant.
                val ugcType = UgcType.valueOf(parcel.readString()!!)
                val topics = if (readInt() != 0) {
                    val topicsSize = readInt()
                    val topicsList = ArrayList<BuzzTopic>(topicsSize)
                    repeat(topicsSize) {
                        topicsList.add(readParcelable(UgcPostEditVoteParams::class.java.classLoader)!!)
                    }
                    topicsList
                } else {
                    null
                }
                val eventExtras = UgcEventExtras.CREATOR.createFromParcel(parcel)
                // Read right after eventExtras because writeToParcel puts draftId there, unlike
                // the video parameters.
                val draftId = readLong()
                val title = readString()
                val richSpans = if (readInt() != 0) {
                    val richSpansSize = readInt()
                    val richSpansList = ArrayList<TitleRichContent>(richSpansSize)
                    repeat(richSpansSize) {
                        richSpansList.add(readParcelable(UgcPostEditVoteParams::class.java.classLoader)!!)
                    }
                    richSpansList
                } else {
                    null
                }
                val mediaItems = if (readInt() != 0) {
                    val mediaItemsSize = readInt()
                    val mediaItemsList = ArrayList<MediaItem>(mediaItemsSize)
                    repeat(mediaItemsSize) {
                        mediaItemsList.add(MediaItem.CREATOR.createFromParcel(parcel) as MediaItem)
                    }
                    mediaItemsList
                } else {
                    null
                }
                val poiInfo = readParcelable<PoiItem>(UgcPostEditVoteParams::class.java.classLoader)
                val permission = readParcelable<BuzzGroupPermission>(UgcPostEditVoteParams::class.java.classLoader)
                // userFans is read in the slot where writeToParcel wrote useFans and is passed as
                // the useFans argument.
                val userFans = readInt()
                // A 0 flag means the list was null, while a 1 flag followed by size 0 yields an
                // empty list.
                val voteFromDraft = if (readInt() != 0) {
                    val voteFromDraftSize = readInt()
                    val voteFromDraftList = ArrayList<PollInDraftBean>(voteFromDraftSize)
                    repeat(voteFromDraftSize) {
                        voteFromDraftList.add(PollInDraftBean.CREATOR.createFromParcel(parcel) as PollInDraftBean)
                    }
                    voteFromDraftList
                } else {
                    null
                }

                // Positional arguments must match the constructor's order exactly.
                UgcPostEditVoteParams(
                    traceId, ugcType, topics, eventExtras, draftId, title,
                    richSpans, mediaItems, poiInfo, permission, userFans, voteFromDraft
                )
            }
        }
    }
}
