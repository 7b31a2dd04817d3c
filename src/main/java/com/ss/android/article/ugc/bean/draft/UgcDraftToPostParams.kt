/*
 * Carries a post type string and an IUgcDraftParams payload, with Gson names "type_post" and
 * "to_post_params", through an Android Parcel. writeToParcel and CREATOR must keep the same field
 * order, with the string first.
 */
package com.ss.android.article.ugc.bean.draft

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ss.android.article.ugc.bean.IUgcDraftParams

data class UgcDraftToPostParams(
    @SerializedName("type_post")
    val typePost: String,
    @SerializedName("to_post_params")
    val toPostParams: IUgcDraftParams
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(typePost)
        parcel.writeParcelable(toPostParams, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UgcDraftToPostParams> = object : Parcelable.Creator<UgcDraftToPostParams> {
            // Reads mirror writeToParcel. The !! makes a null string or payload throw
            // NullPointerException, and this class's loader resolves the payload's concrete class.
            override fun createFromParcel(parcel: Parcel): UgcDraftToPostParams =
                UgcDraftToPostParams(
                    parcel.readString()!!,
                    parcel.readParcelable(UgcDraftToPostParams::class.java.classLoader)!!
                )

            override fun newArray(size: Int): Array<UgcDraftToPostParams?> = arrayOfNulls(size)
        }
    }
}
