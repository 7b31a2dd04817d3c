/*
 * The response model for the posting precheck, filled in by Gson through the serialized names and
 * also Parcelable. writeToParcel writes the message first, then for each nullable number a 1 flag
 * followed by the value, or a lone 0 when the number is null. createFromParcel reads the same
 * sequence, so both must keep the same field order.
 */
package com.ss.android.application.communitystatus

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 账号投稿状态实体
 */
class UgcAccountStatusResp(
        @SerializedName("message")
        private val message: String? = "",

        @SerializedName("status")
        val status: Int? = 0,

        @SerializedName("limit_date")
        val limitDate: Long? = -1,

        @SerializedName("limit_count_max")
        val limitCountMax: Int? = 3,

        @SerializedName("limit_count_remaining")
        val limitCountRemaining: Int? = -1,

) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UgcAccountStatusResp> = ResponseCreator()
    }

    override fun describeContents(): Int {
        // No file descriptors are written, so this returns 0.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(message)

        // For example, a status of 6 writes 1 and then 6, while a null status writes only 0.
        if (status != null) {
            dest.writeInt(1)
            dest.writeInt(status)
        } else {
            dest.writeInt(0)
        }

        if (limitDate != null) {
            dest.writeInt(1)
            dest.writeLong(limitDate)
        } else {
            dest.writeInt(0)
        }

        if (limitCountMax != null) {
            dest.writeInt(1)
            dest.writeInt(limitCountMax)
        } else {
            dest.writeInt(0)
        }

        if (limitCountRemaining != null) {
            dest.writeInt(1)
            dest.writeInt(limitCountRemaining)
        } else {
            dest.writeInt(0)
        }
    }

    class ResponseCreator : Parcelable.Creator<UgcAccountStatusResp> {
        override fun createFromParcel(source: Parcel): UgcAccountStatusResp {
            return UgcAccountStatusResp(
                    source.readString(),
                    status = if (source.readInt() != 0) source.readInt() else null,
                    limitDate = if (source.readInt() != 0) source.readLong() else null,
                    limitCountMax = if (source.readInt() != 0) source.readInt() else null,
                    limitCountRemaining = if (source.readInt() != 0) source.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<UgcAccountStatusResp?> {
            // Returns an array of the requested size with every slot null.
            return arrayOfNulls(size)
        }
    }
}
