/*
 * Carries the parameters of a repost being edited through an Android Parcel and rebuilds them with
 * the nested creator. writeToParcel and createFromParcel must visit the fields in the same order
 * and with the same encoding, because a Parcel stores no field names, so any added, removed or
 * reordered field has to change in both methods together. A nullable list is written as a 1/0
 * presence flag and then a count. equals, hashCode and toString cover every constructor field.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable
import com.ss.android.article.ugc.UgcType
import com.ss.android.buzz.BuzzGroupPermission
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.PoiItem

/**
 * draftId is the only var. Because equals and hashCode read it, changing it on an instance already
 * held in a hash-based collection changes that instance's hash.
 */
class UgcPostEditRepostParams(
    override val traceId: String,
    override val ugcType: UgcType,
    override val topics: List<BuzzTopic>?,
    override val eventExtras: UgcEventExtras,
    private val enableComment: Boolean,
    private val repostBundle: UgcRepostBundle,
    private val titleInDraft: String?,
    private val richSpanInDraft: List<TitleRichContent>?,
    override var draftId: Long,
    val useFans: Int,
    private val poiInfo: PoiItem?,
    private val permission: BuzzGroupPermission?
) : Parcelable, IUgcDraftParams, IUgcProcedureParams {

    /**
     * Reports no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * For topics = [a, b] the layout is 1, 2, a, b, while null is written as a single 0, so the
     * reader knows whether a count follows.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(traceId)
        // The enum is stored by name rather than ordinal, so reordering UgcType constants does not
        // affect decoding, but renaming one makes valueOf fail on read.
        parcel.writeString(ugcType.name)
        if (topics != null) {
            parcel.writeInt(1)
            parcel.writeInt(topics.size)
            for (topic in topics) {
                parcel.writeParcelable(topic, flags)
            }
        } else {
            parcel.writeInt(0)
        }
        // These nested values are non-null by type, so they are written inline with no null
        // marker, and the reader calls their CREATOR directly.
        eventExtras.writeToParcel(parcel, 0)
        parcel.writeInt(if (enableComment) 1 else 0)
        repostBundle.writeToParcel(parcel, 0)
        parcel.writeString(titleInDraft)
        if (richSpanInDraft != null) {
            parcel.writeInt(1)
            parcel.writeInt(richSpanInDraft.size)
            for (span in richSpanInDraft) {
                parcel.writeParcelable(span, flags)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeLong(draftId)
        parcel.writeInt(useFans)
        // writeParcelable records a null value itself, so these optional fields need no separate
        // presence flag.
        parcel.writeParcelable(poiInfo, flags)
        parcel.writeParcelable(permission, flags)
    }

    /**
     * ugcType is compared by identity, which is enough for enum constants, and lists are compared
     * element by element through their equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is UgcPostEditRepostParams) {
            return false
        }
        return traceId == other.traceId && ugcType === other.ugcType &&
                topics == other.topics && eventExtras == other.eventExtras && enableComment == other.enableComment &&
                repostBundle == other.repostBundle && titleInDraft == other.titleInDraft && richSpanInDraft == other.richSpanInDraft &&
                draftId == other.draftId && useFans == other.useFans && poiInfo == other.poiInfo &&
                permission == other.permission
    }

    /**
     * Combines the fields in constructor order with the multiplier 31. A null field adds 0 and the
     * Boolean adds 1 or 0.
     */
    override fun hashCode(): Int {
        var hashCode = traceId.hashCode()
        hashCode = 31 * hashCode + ugcType.hashCode()
        hashCode = 31 * hashCode + (topics?.hashCode() ?: 0)
        hashCode = 31 * hashCode + eventExtras.hashCode()
        hashCode = 31 * hashCode + (if (enableComment) 1 else 0)
        hashCode = 31 * hashCode + repostBundle.hashCode()
        hashCode = 31 * hashCode + (titleInDraft?.hashCode() ?: 0)
        hashCode = 31 * hashCode + (richSpanInDraft?.hashCode() ?: 0)
        // Folds 64 bits into 32. For draftId = 4294967297 (2^32 + 1), ushr 32 gives 1, the xor
        // gives 4294967296, and toInt keeps the low 32 bits, which are 0.
        hashCode = 31 * hashCode + (draftId xor (draftId ushr 32)).toInt()
        hashCode = 31 * hashCode + useFans
        hashCode = 31 * hashCode + (poiInfo?.hashCode() ?: 0)
        hashCode = 31 * hashCode + (permission?.hashCode() ?: 0)
        return hashCode
    }

    override fun toString(): String {
        return "UgcPostEditRepostParams(traceId=$traceId, ugcType=$ugcType, topics=$topics, " +
                "eventExtras=$eventExtras, enableComment=$enableComment, " +
                "repostBundle=$repostBundle, titleInDraft=$titleInDraft, " +
                "richSpanInDraft=$richSpanInDraft, " +
                "draftId=$draftId, useFans=$useFans, poiInfo=$poiInfo, permission=$permission)"
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A mismatch shifts every
     * later read and gives wrong values or an exception.
     */
    class RepostParamsCreator : Parcelable.Creator<UgcPostEditRepostParams> {
        override fun createFromParcel(parcel: Parcel): UgcPostEditRepostParams {
            // !! throws if the parcel held a null string here, and the writer always stores the
            // non-null traceId.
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
                    topicList.add(parcel.readParcelable<BuzzTopic>(UgcPostEditRepostParams::class.java.classLoader)!!)
                }
                topicList
            } else null
            val eventExtras = UgcEventExtras.CREATOR.createFromParcel(parcel)
            val enableComment = parcel.readInt() != 0
            val repostBundle = UgcRepostBundle.CREATOR.createFromParcel(parcel)
            val titleInDraft = parcel.readString()
            val richSpanInDraft = if (parcel.readInt() != 0) {
                val spanCount = parcel.readInt()
                val spanList = ArrayList<TitleRichContent>(spanCount)
                for (i in 0 until spanCount) {
                    spanList.add(parcel.readParcelable<TitleRichContent>(UgcPostEditRepostParams::class.java.classLoader)!!)
                }
                spanList
            } else null
            val draftId = parcel.readLong()
            val useFans = parcel.readInt()
            // readParcelable returns null when the writer stored null, which restores the optional
            // fields.
            val poiInfo = parcel.readParcelable<PoiItem>(
                UgcPostEditRepostParams::class.java.classLoader
            )
            val permission = parcel.readParcelable<BuzzGroupPermission>(
                UgcPostEditRepostParams::class.java.classLoader
            )
            return UgcPostEditRepostParams(
                traceId = traceId,
                ugcType = ugcType,
                topics = topics,
                eventExtras = eventExtras,
                enableComment = enableComment,
                repostBundle = repostBundle,
                titleInDraft = titleInDraft,
                richSpanInDraft = richSpanInDraft,
                draftId = draftId,
                useFans = useFans,
                poiInfo = poiInfo,
                permission = permission
            )
        }

        /**
         * The framework calls this to allocate typed arrays when it unparcels arrays of this
         * class.
         */
        override fun newArray(size: Int): Array<UgcPostEditRepostParams?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UgcPostEditRepostParams> = RepostParamsCreator()
    }
}
