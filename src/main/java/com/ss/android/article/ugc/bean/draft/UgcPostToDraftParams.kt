/*
 * Holds the same two fields as UgcDraftToPostParams, a post type string and an IUgcDraftParams
 * payload, under the same Gson names, and parcels them string first and payload second.
 */
package com.ss.android.article.ugc.bean.draft

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ss.android.article.ugc.bean.IUgcDraftParams

data class UgcPostToDraftParams(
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
        val CREATOR: Parcelable.Creator<UgcPostToDraftParams> = object : Parcelable.Creator<UgcPostToDraftParams> {
            // Field order must match writeToParcel. A null string or payload fails the !! with
            // NullPointerException, and the payload class is loaded through this class's class
            // loader.
            override fun createFromParcel(parcel: Parcel): UgcPostToDraftParams =
                UgcPostToDraftParams(
                    parcel.readString()!!,
                    parcel.readParcelable(UgcPostToDraftParams::class.java.classLoader)!!
                )

            override fun newArray(size: Int): Array<UgcPostToDraftParams?> = arrayOfNulls(size)
        }
    }
}
