/*
 * Models a football match card in a feed: list metadata such as cell type, timestamps, title and
 * logging strings, plus the card items that carry the match content. It is built from JSON through
 * the Gson names and parcelled field by field. The constructor reads ten values in the exact order
 * writeToParcel writes them.
 */
package com.ss.android.application.app.football.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ss.android.marker.MarkerInterface
import java.io.Serializable

class FootballMatchFeedCardModel(@SerializedName("cell_type") val cellType : Int = 0,
                                 @SerializedName("id") val id: Long? = 0L,
                                 @SerializedName("behot_time") var behotTime : Double = 0.0,
                                 @SerializedName("display_time") var displayTime : Double = 0.0,
                                 @SerializedName("title") val title: String? = "",
                                 @SerializedName("log_extra") val logExtra: String? = "",
                                 @SerializedName("impr_id") val imprId: String? = "",
                                 @SerializedName("article_class") var articleClass: String? = "",
                                 @SerializedName("items") val items: List<FootballMatchFeedCardItemModel>,
                                 @SerializedName("tip") val tip: String? = "") : Parcelable, MarkerInterface, Serializable {

  constructor(parcel: Parcel) : this(
      parcel.readInt(),
      parcel.readValue(Long::class.java.classLoader) as? Long,
      parcel.readDouble(),
      parcel.readDouble(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.createTypedArrayList(FootballMatchFeedCardItemModel)!!,
      parcel.readString()) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(cellType)
    parcel.writeValue(id)
    // The timestamps are plain doubles, so they are written with writeDouble and are never null.
    parcel.writeDouble(behotTime)
    parcel.writeDouble(displayTime)
    parcel.writeString(title)
    parcel.writeString(logExtra)
    parcel.writeString(imprId)
    parcel.writeString(articleClass)
    parcel.writeTypedList(items)
    parcel.writeString(tip)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<FootballMatchFeedCardModel> {
    override fun createFromParcel(parcel: Parcel): FootballMatchFeedCardModel {
      return FootballMatchFeedCardModel(parcel)
    }

    override fun newArray(size: Int): Array<FootballMatchFeedCardModel?> {
      return arrayOfNulls(size)
    }
  }
}
