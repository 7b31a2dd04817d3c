/*
 * Publish response that Gson reads by its SerializedName keys and that is passed between
 * components as a Parcelable. isSuccess needs status 0 and positive item and group ids, and
 * errorCode works out a fallback text from status and message. writeToParcel and
 * UgcPublishRespCreator must keep the same field order.
 */
package com.ss.android.article.ugc.upload

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UgcPublishResp(
        @SerializedName("message")
        private val message: String = "",
        @SerializedName("status")
        private val status: Int = STATUS_UNKNOWN,
        @SerializedName("group_id")
        val groupId: Long = 0L,
        @SerializedName("item_id")
        val itemId: Long = 0L,
        @SerializedName("vote_id")
        private val voteId: Long = 0L,
        @SerializedName("x-tt-logid")
        var logId: String = "") : Parcelable {

    companion object {
        internal const val STATUS_SUCCESS = 0
        internal const val STATUS_UNKNOWN = -1

        internal const val EVENT_LOG_ID_KEY = "X-Tt-Logid"
        @JvmField
        val CREATOR = UgcPublishRespCreator()
    }

    /**
     * For example, status 0 with itemId 5 but groupId 0 is not a success, and neither is the
     * default status of -1.
     */
    val isSuccess: Boolean
        get() = status == STATUS_SUCCESS && itemId > 0 && groupId > 0

    /**
     * Transient keeps it out of Gson, and writeToParcel never writes it either. Reading it gives,
     * by priority: an explicit code, then "status_N" for any status but 0 and -1 (5 gives
     * "status_5"), then message, else "".
     */
    @Transient
    var errorCode: String = ""
        get() = if (field.isNotEmpty()) {
            field
        } else if (status != STATUS_SUCCESS && STATUS_UNKNOWN != status) {
            "status_$status"
        } else if ("" != message) {
            message
        } else {
            field
        }

    /**
     * createFromParcel reads these values back by position. Changing the order on only one side
     * gives fields the wrong values, such as groupId and itemId swapped.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.message)
        parcel.writeInt(this.status)
        parcel.writeLong(this.groupId)
        parcel.writeLong(this.itemId)
        parcel.writeLong(this.voteId)
        parcel.writeString(this.logId)
    }

    override fun describeContents(): Int {
        return 0
    }


    class UgcPublishRespCreator : Parcelable.Creator<UgcPublishResp> {
        override fun createFromParcel(parcel: Parcel): UgcPublishResp {
            // Null strings come back as "", matching the non-null defaults for message and logId.
            return UgcPublishResp(parcel.readString() ?: "", parcel.readInt(),
                parcel.readLong(), parcel.readLong(),
                parcel.readLong(), parcel.readString() ?: "")
        }

        override fun newArray(size: Int): Array<UgcPublishResp?> {
            return arrayOfNulls(size)
        }

    }
}
