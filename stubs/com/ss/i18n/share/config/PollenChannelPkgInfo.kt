// Part of the stand-in for the i18n share SDK "pollen" (not served by any registry; its views and
// platform helpers are in the app): models of what is shared, the share session and its listeners.
// PollenChannelPkgInfo: a share target app's channel name, package and activity.
package com.ss.i18n.share.config

import android.os.Parcel
import android.os.Parcelable

data class PollenChannelPkgInfo(val channel: String, val packageName: String, val className: String) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(channel)
        dest.writeString(packageName)
        dest.writeString(className)
    }

    companion object CREATOR : Parcelable.Creator<PollenChannelPkgInfo> {
        override fun createFromParcel(source: Parcel): PollenChannelPkgInfo =
            PollenChannelPkgInfo(source.readString() ?: "", source.readString() ?: "", source.readString() ?: "")

        override fun newArray(size: Int): Array<PollenChannelPkgInfo?> = arrayOfNulls(size)
    }
}
