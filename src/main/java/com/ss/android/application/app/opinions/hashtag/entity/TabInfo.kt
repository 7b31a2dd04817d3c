/*
 * Parcelable, Gson-mapped description of a hashtag stream tab. writeToParcel and TabInfoCreator
 * must agree on field order: four strings first, then the nullable Int, Boolean and Extra, each
 * behind an int presence flag. equals, hashCode and toString cover all seven fields.
 */
package com.ss.android.application.app.opinions.hashtag.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.Extra

class TabInfo(
  @SerializedName("tab_name") val name: String? = "Popular",
  @SerializedName("tab_name_en") private val tabNameEn: String? = "Popular",
  @SerializedName("category") val category: String? = null,
  @SerializedName("category_alias") private val alias: String? = null,
  @SerializedName("sort_type") val sortType: Int? = 0,
  @SerializedName("default_tab") val default_tab: Boolean? = null,
  @SerializedName("extra")
  private val extra: Extra? = null
) : Parcelable {
  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<*> = TabInfoCreator()
  }

  class TabInfoCreator : Parcelable.Creator<TabInfo> {
    /**
     * Reads in exactly the order writeToParcel writes; a 0 flag restores null without consuming a
     * value.
     */
    override fun createFromParcel(parcel: Parcel): TabInfo =
      TabInfo(
          parcel.readString(), parcel.readString(),
          parcel.readString(), parcel.readString(),
          if (parcel.readInt() != 0) parcel.readInt() else null,
          if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
          if (parcel.readInt() != 0) Extra.CREATOR.createFromParcel(parcel) as Extra
          else null)

    override fun newArray(size: Int): Array<TabInfo?> = arrayOfNulls(size)
  }

  override fun describeContents(): Int = 0

  override fun equals(other: Any?): Boolean =
    this === other || other is TabInfo &&
      name == other.name &&
      tabNameEn == other.tabNameEn &&
      category == other.category &&
      alias == other.alias &&
      sortType == other.sortType &&
      default_tab == other.default_tab &&
      extra == other.extra

  /**
   * Combines all seven fields in the same order as equals, so equal tabs hash alike.
   */
  override fun hashCode(): Int {
    var result = name?.hashCode() ?: 0
    result = 31 * result + (tabNameEn?.hashCode() ?: 0)
    result = 31 * result + (category?.hashCode() ?: 0)
    result = 31 * result + (alias?.hashCode() ?: 0)
    result = 31 * result + (sortType?.hashCode() ?: 0)
    result = 31 * result + (default_tab?.hashCode() ?: 0)
    result = 31 * result + (extra?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String =
    "TabInfo(name=$name, tab_name_en=$tabNameEn, category=$category," +
        " alias=$alias, sortType=$sortType, default_tab=$default_tab, extra=$extra)"

  /**
   * Each nullable field writes flag 1 then its value, or just 0: sortType 2 writes 1, 2; a null
   * default_tab writes 0; true writes 1, 1.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(name)
    parcel.writeString(tabNameEn)
    parcel.writeString(category)
    parcel.writeString(alias)
    if (sortType != null) {
      parcel.writeInt(1)
      parcel.writeInt(sortType)
    } else parcel.writeInt(0)
    if (default_tab != null) {
      parcel.writeInt(1)
      parcel.writeInt(if (default_tab) 1 else 0)
    } else parcel.writeInt(0)
    if (extra != null) {
      parcel.writeInt(1)
      // Extra writes its own fields inline right after the flag, matching Extra.CREATOR on read.
      extra.writeToParcel(parcel, 0)
    } else parcel.writeInt(0)
  }
}
