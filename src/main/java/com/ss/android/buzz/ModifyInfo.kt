/*
 * Holds three integer flags, each paired with a value (two nullable strings and a nullable
 * BzImage) mapped from JSON. writeToParcel stores them in a fixed order that CREATOR reads back.
 * The image is nested inline rather than as a standalone Parcelable.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * No parameter has a default, so every caller and the parcel reader must supply all six values.
 */
data class ModifyInfo(
    @SerializedName("enable_modify_name")
    private val enableModifyName: Int,
    @SerializedName("modifying_name")
    private val modifyName: String?,
    @SerializedName("enable_modify_background")
    private val enableModifyBackground: Int,
    @SerializedName("modifying_background")
    private val modifyBackground: BzImage?,
    @SerializedName("enable_modify_description")
    private val enableModifyDes: Int,
    @SerializedName("modifying_description")
    private val modifyDes: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(enableModifyName)
        parcel.writeString(modifyName)
        parcel.writeInt(enableModifyBackground)
        // Writes the image inline through BzImage.writeToParcel after a 1/0 presence flag, without
        // a class name, so the reader must call BzImage.CREATOR directly. Child flags are always
        // passed as 0.
        modifyBackground?.let { bzImage ->
            parcel.writeInt(1)
            bzImage.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeInt(enableModifyDes)
        parcel.writeString(modifyDes)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ModifyInfo> {
            override fun createFromParcel(parcel: Parcel) = ModifyInfo(
                enableModifyName = parcel.readInt(),
                modifyName = parcel.readString(),
                enableModifyBackground = parcel.readInt(),
                modifyBackground = if (parcel.readInt() != 0) BzImage.CREATOR.createFromParcel(parcel) else null,
                enableModifyDes = parcel.readInt(),
                modifyDes = parcel.readString()
            )

            override fun newArray(size: Int): Array<ModifyInfo?> = arrayOfNulls(size)
        }
    }
}
