/*
 * Describes a word-post background (image, original image, color string and drawable id), which is
 * saved in drafts through Gson and passed between components as a Parcelable.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.BzImage

/**
 * colorDrawable is a transient field, which Gson skips by default, so JSON drafts do not keep it
 * while parceling does.
 */
data class WordBackgroundInDraftParams(
  @SerializedName("image")
  val image: BzImage? = null,
  @SerializedName("origin_image")
  val originImage: BzImage? = null,
  @SerializedName("color")
  val color: String = "",
  // 纯色 drawable id
  @Transient
  val colorDrawable: Int = 0
) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeParcelable(image, flags)
    parcel.writeParcelable(originImage, flags)
    parcel.writeString(color)
    parcel.writeInt(colorDrawable)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<WordBackgroundInDraftParams> {
    /**
     * Arguments are read in the same order as writeToParcel writes them; a null color string makes
     * the !! throw.
     */
    override fun createFromParcel(parcel: Parcel): WordBackgroundInDraftParams {
      return WordBackgroundInDraftParams(
        parcel.readParcelable(WordBackgroundInDraftParams::class.java.classLoader),
        parcel.readParcelable(WordBackgroundInDraftParams::class.java.classLoader),
        parcel.readString()!!,
        parcel.readInt()
      )
    }

    override fun newArray(size: Int): Array<WordBackgroundInDraftParams?> {
      return arrayOfNulls(size)
    }
  }
}
