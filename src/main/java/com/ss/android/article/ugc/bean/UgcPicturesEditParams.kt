/*
 * Holds the parameters of a picture edit step and carries them between Android components as a
 * Parcelable. writeToParcel writes the six fields in a fixed order, and
 * UgcPicturesEditParamsCreator, published through CREATOR, reads them back in that same order, so
 * the two methods must change together. equals, hashCode and toString all cover the same six
 * fields.
 */
package com.ss.android.article.ugc.bean

import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.upload.service.MediaItem
import com.ss.android.buzz.BuzzTopic

/**
 * mediaItems is private, so outside this class it is reached only through equals, hashCode,
 * toString and the parcel.
 */
class UgcPicturesEditParams(override val traceId: String,
    override val ugcType: UgcType,
    override val topics: MutableList<BuzzTopic>?,
    override val eventExtras: UgcEventExtras,
    private val mediaItems: List<MediaItem>,
    val photoQuality: Int) : android.os.Parcelable, IUgcProcedureParams {

  override fun describeContents(): Int {
    return 0
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is UgcPicturesEditParams) return false
    if (traceId != other.traceId) return false
    if (this.ugcType != other.ugcType) return false
    if (this.topics != other.topics) return false
    if (this.eventExtras != other.eventExtras) return false
    if (this.mediaItems != other.mediaItems) return false
    if (this.photoQuality != other.photoQuality) return false
    return true
  }

  override fun hashCode(): Int {
    var result = traceId.hashCode()
    result = (31 * result) + this.ugcType.hashCode()
    // A null topics list adds 0, while an empty one adds 1, the hash of a list with no elements.
    // So the two hash apart, just as equals tells them apart.
    result = (31 * result) + (this.topics?.hashCode() ?: 0)
    result = (31 * result) + this.eventExtras.hashCode()
    result = (31 * result) + mediaItems.hashCode()
    result = (31 * result) + this.photoQuality
    return result
  }

  override fun toString(): String {
    return "UgcPicturesEditParams(traceId=$traceId, ugcType=$ugcType, topics=$topics, eventExtras=$eventExtras, mediaItems=$mediaItems, photoQuality=$photoQuality)"
  }

  override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
    dest.writeString(traceId)
    dest.writeString(ugcType.name)
    // Topics are written as a presence flag, then a count, then each element. Null writes just 0,
    // and two topics write 1, 2, topic, topic.
    topics?.also { list ->
      dest.writeInt(1)
      dest.writeInt(list.size)
      list.forEach { dest.writeParcelable(it, flags) }
    } ?: dest.writeInt(0)
    // Extras and media items are written by calling writeToParcel directly, so no class name goes
    // into the parcel and the reader must use their own CREATORs. Media items carry only a count
    // with no presence flag, so a count of 0 reads back as an empty list.
    eventExtras.writeToParcel(dest, 0)
    val itemList = mediaItems
    dest.writeInt(itemList.size)
    itemList.forEach { it.writeToParcel(dest, 0) }
    dest.writeInt(photoQuality)
  }

  class UgcPicturesEditParamsCreator : android.os.Parcelable.Creator<UgcPicturesEditParams> {
    override fun createFromParcel(source: android.os.Parcel): UgcPicturesEditParams {
      val traceId = source.readString()!!
      // valueOf throws IllegalArgumentException if the stored name matches no UgcType constant.
      val ugcType = UgcType.valueOf(source.readString()!!)
      // A non-zero flag precedes the topic count when the list is present
      val topics = source.readInt().takeIf { it != 0 }?.let { source.readInt() }?.let { size ->
        mutableListOf<BuzzTopic>().apply {
          var i = size
          while (i != 0) {
            add(source.readParcelable<BuzzTopic>(UgcPicturesEditParams::class.java.classLoader)!!)
            i--
          }
        }
      }
      val eventExtras = UgcEventExtras.CREATOR.createFromParcel(source)
      val mediaItems = source.readInt().let { size ->
        ArrayList<MediaItem>(size).apply {
          var i = size
          while (i != 0) {
            add(MediaItem.CREATOR.createFromParcel(source))
            i--
          }
        }
      }
      val photoQuality = source.readInt()
      return UgcPicturesEditParams(traceId, ugcType, topics, eventExtras, mediaItems, photoQuality)
    }

    override fun newArray(size: Int): Array<UgcPicturesEditParams?> = arrayOfNulls(size)
  }

  companion object {
    @JvmField
    val CREATOR: android.os.Parcelable.Creator<UgcPicturesEditParams> = UgcPicturesEditParamsCreator()
  }
}
