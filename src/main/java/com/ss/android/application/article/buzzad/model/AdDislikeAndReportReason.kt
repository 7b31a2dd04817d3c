/*
 * Reason item for dislike or report menus that Gson reads from "id" and "text" and that Android
 * can pass between components as a Parcelable. Equality and hashing both use only the id and the
 * text.
 */
package com.ss.android.application.article.buzzad.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.BaseDislikeOption

class AdDislikeAndReportReason(@SerializedName("id") var mId: Int = 0,
                               @SerializedName("text") var mText: String? = null) : BaseDislikeOption(), Parcelable {

    val ID_DISLIKE_REASON = -1
    fun getId() = mId

    override fun describeContents() = 0

    override fun equals(other: Any?) = when {
        this === other -> true
        other !is AdDislikeAndReportReason -> false
        mId != other.mId -> false
        mText != other.mText -> false
        else -> true
    }

    override fun hashCode(): Int {
        // Consistent with equals: id 3 with null text hashes to 31 * 3 + 0 = 93.
        return 31 * mId + (mText?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "AdDislikeAndReportReason(mId=$mId, mText=$mText)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(mId)
        writeString(mText)
    }

    companion object CREATOR : Parcelable.Creator<AdDislikeAndReportReason> {
        /**
         * Reads the id and then the text, the same order writeToParcel writes them; changing one
         * side alone misaligns the fields.
         */
        override fun createFromParcel(parcel: Parcel) = AdDislikeAndReportReason(parcel.readInt(), parcel.readString())

        override fun newArray(size: Int): Array<AdDislikeAndReportReason?> = arrayOfNulls(size)
    }


}
