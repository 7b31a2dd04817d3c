/*
 * Keeps small, medium and large variants of a profile image, each possibly null. It travels
 * through a Parcel as three nested Parcelables in that order, and the parcel constructor reads
 * them back the same way. getImage picks one variant, falling back across the sizes.
 */
package com.ss.android.application.app.football.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.BzImage
import java.io.Serializable

class ProfileImageItem(
  @SerializedName("small") var small: BzImage?,
  @SerializedName("medium") var medium: BzImage?,
  @SerializedName("large") var large: BzImage?
): Parcelable, Serializable {
  constructor(parcel: Parcel) : this(
      parcel.readParcelable(BzImage::class.java.classLoader),
      parcel.readParcelable(BzImage::class.java.classLoader),
      parcel.readParcelable(BzImage::class.java.classLoader)
  ) {
  }

  companion object CREATOR : Parcelable.Creator<ProfileImageItem> {
    override fun createFromParcel(parcel: Parcel): ProfileImageItem = ProfileImageItem(parcel)

    override fun newArray(size: Int) = arrayOfNulls<ProfileImageItem>(size)
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    with(parcel) {
      writeParcelable(small, flags)
      writeParcelable(medium, flags)
      writeParcelable(large, flags)
    }
  }

  /**
   * With baseLarge true and only small set, small is returned. With false and only large set,
   * large is returned. The result is null only when all three are null.
   */
  fun getImage(baseLarge: Boolean = true): BzImage? {
    return if (baseLarge) large ?: medium ?: small
    else small ?: medium ?: large
  }

  override fun describeContents(): Int = 0
}
