/*
 * Carries a topic's current rank and link, parceled with a flag int so that a null rank survives
 * the round trip.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TopicRankInfo(
    @SerializedName("current_rank")
    private val currentRank: Int? = null,
    @SerializedName("link")
    private val link: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = TopicRankInfoCreator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flag: Int) = with(parcel) {
        // Example: rank 3 writes 1 then 3; a null rank writes only 0, and the creator reads the
        // second int only when the flag is nonzero.
        writeInt(if (currentRank != null) 1 else 0)
        currentRank?.let { parcel.writeInt(currentRank) }
        writeString(link)
    }

    class TopicRankInfoCreator : Parcelable.Creator<TopicRankInfo> {
        override fun createFromParcel(parcel: Parcel): TopicRankInfo {
            return TopicRankInfo(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TopicRankInfo?> {
            return arrayOfNulls(size)
        }
    }
}
