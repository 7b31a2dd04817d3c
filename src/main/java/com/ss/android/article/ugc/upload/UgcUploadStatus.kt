/*
 * Upload lifecycle states that go through a Parcel by constant name rather than ordinal, so
 * reordering the constants does not change what is read back.
 */
package com.ss.android.article.ugc.upload

import android.os.Parcel
import android.os.Parcelable

enum class UgcUploadStatus : Parcelable {
    WAITING,

    UPLOADING,

    STOPPED,

    FAILED,

    PUBLISHING,

    FINISHED,

    DELETED,

    PROCESSING;

    companion object {
        @JvmField
        val CREATOR = UgcUploadStatusCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }


    class UgcUploadStatusCreator : Parcelable.Creator<UgcUploadStatus>{
        /**
         * Throws if the parcel holds a null string. valueOf also throws for a name that matches no
         * constant, such as one that has since been renamed.
         */
        override fun createFromParcel(parcel: Parcel): UgcUploadStatus = valueOf(parcel.readString()!!)

        override fun newArray(size: Int): Array<UgcUploadStatus?> = arrayOfNulls(size)

    }
}
