/*
 * Holds an author's auth type and auth info text, from JSON or a parcel; both are written and read
 * as two strings in the same order.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class UserAuthorInfo (
    @SerializedName("auth_type")
    private val authType : String,
    @SerializedName("auth_info")
    private val authorInfo:String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = UserAuthorInfoCreator()
    }

    /**
     * Each missing string in the parcel turns into an empty string, so the getters return non-null
     * values after unparceling.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    ) {
    }

    /**
     * Keep this order in step with the Parcel constructor, which reads authType first.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(authType)
        parcel.writeString(authorInfo)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun getAuthType(): String = authType
    fun getAuthorInfo(): String = authorInfo

    class UserAuthorInfoCreator : Parcelable.Creator<UserAuthorInfo> {
        override fun createFromParcel(parcel: Parcel): UserAuthorInfo {
            return parseParcel(parcel)
        }

        override fun newArray(size: Int): Array<UserAuthorInfo?> {
            return newAuthorInfoArray(size)
        }

        fun parseParcel(parcel: Parcel): UserAuthorInfo {
            return UserAuthorInfo(parcel)
        }

        fun newAuthorInfoArray(size: Int): Array<UserAuthorInfo?> {
            return arrayOfNulls(size)
        }
    }
}
