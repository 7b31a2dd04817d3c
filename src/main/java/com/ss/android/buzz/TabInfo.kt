/*
 * Describes a feed tab loaded by Gson and passed between Android components as a Parcelable. The
 * parcel constructor and writeToParcel share one fixed order: six strings, then the Extra.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Defaults apply only when an argument is omitted; the parcel constructor passes every value, so a
 * null that was written comes back as null, not as the default.
 */
class TabInfo(
    @SerializedName("tab_name") private val name: String? = "Popular",
    @SerializedName("category") private val category: String? = "392",
    @SerializedName("category_alias") private val alias: String? = "392",
    @SerializedName("sort_type") private val sortType: String? = "0",
    @SerializedName("tab_name_en") private val tabNameEn: String? = "Popular",
    @SerializedName("live_id") private val liveId: String? = null,
    @SerializedName("extra") private val extra: Extra? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(Extra::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(category)
        parcel.writeString(alias)
        parcel.writeString(sortType)
        parcel.writeString(tabNameEn)
        parcel.writeString(liveId)
        // writeParcelable records the Extra's class so readParcelable can rebuild it through
        // Extra's class loader; a null extra comes back as null.
        parcel.writeParcelable(extra, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TabInfo> {
        override fun createFromParcel(parcel: Parcel): TabInfo {
            return TabInfo(parcel)
        }

        override fun newArray(size: Int): Array<TabInfo?> {
            return arrayOfNulls(size)
        }
    }

}
