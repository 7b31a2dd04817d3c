/*
 * Holds the parameters of a picture post being edited, including topics, media items, music, the
 * veState and veEffects values, title and rich spans, poiInfo, permission and draft id, and
 * carries them between Android components as a Parcelable. It implements five parameter
 * interfaces, so one object can be passed wherever any of them is expected. writeToParcel writes
 * the seventeen fields in a fixed order, and UgcPostEditPicturesParamsCreator, published through
 * CREATOR, reads them back in that order, so the two must change together. equals, hashCode and
 * toString cover every field.
 */
package com.ss.android.article.ugc.bean

import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.upload.service.MediaItem
import com.ss.android.buzz.BuzzGroupPermission
import com.ss.android.buzz.BuzzMusic
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.PoiItem

/**
 * veStateJson, veStateId, veEffects, fromCamera and draftId are var, and equals and hashCode read
 * them. Changing one after the object is placed in a hash-based set or map leaves it under the
 * wrong hash.
 */
class UgcPostEditPicturesParams(override val traceId: String,
    override val ugcType: UgcType,
    override val topics: MutableList<BuzzTopic>?,
    override val eventExtras: UgcEventExtras,
    override val mediaItems: List<MediaItem>,
    override val buzzMusic: BuzzMusic?,
    override var veStateJson: String?,
    override var veStateId: Long?,
    override var veEffects: List<UgcVEEffect>,
    override var fromCamera: Boolean,
    override val title: String?,
    override val richSpans: MutableList<TitleRichContent>?,
    override val poiInfo: PoiItem?,
    override val permission: BuzzGroupPermission?,
    override var draftId: Long,
    override val useFans: Int,
    val photoQuality: Int) : android.os.Parcelable, IUgcDraftParams, IUgcMusicParams, IUgcProcedureParams, IUgcVEParams, IUgcArticleParams {

  override fun describeContents(): Int {
    return 0
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is UgcPostEditPicturesParams) return false
    if (traceId != other.traceId) return false
    if (this.ugcType != other.ugcType) return false
    if (this.topics != other.topics) return false
    if (this.eventExtras != other.eventExtras) return false
    if (this.mediaItems != other.mediaItems) return false
    if (this.buzzMusic != other.buzzMusic) return false
    if (this.veStateJson != other.veStateJson) return false
    if (this.veStateId != other.veStateId) return false
    if (this.veEffects != other.veEffects) return false
    if (this.fromCamera != other.fromCamera) return false
    if (this.title != other.title) return false
    if (richSpans != other.richSpans) return false
    if (this.poiInfo != other.poiInfo) return false
    if (this.permission != other.permission) return false
    if (this.draftId != other.draftId) return false
    if (this.useFans != other.useFans) return false
    if (this.photoQuality != other.photoQuality) return false
    return true
  }

  /**
   * Fields are combined in the same order equals compares them. Nullable fields add 0, and
   * fromCamera adds 1 or 0, so equal objects always hash equally.
   */
  override fun hashCode(): Int {
    var result = traceId.hashCode()
    result = (31 * result) + this.ugcType.hashCode()
    result = (31 * result) + (this.topics?.hashCode() ?: 0)
    result = (31 * result) + this.eventExtras.hashCode()
    result = (31 * result) + mediaItems.hashCode()
    result = (31 * result) + (this.buzzMusic?.hashCode() ?: 0)
    result = (31 * result) + (this.veStateJson?.hashCode() ?: 0)
    result = (31 * result) + (this.veStateId?.hashCode() ?: 0)
    result = (31 * result) + this.veEffects.hashCode()
    result = (31 * result) + (if (this.fromCamera) 1 else 0)
    result = (31 * result) + (this.title?.hashCode() ?: 0)
    result = (31 * result) + (richSpans?.hashCode() ?: 0)
    result = (31 * result) + (this.poiInfo?.hashCode() ?: 0)
    result = (31 * result) + (this.permission?.hashCode() ?: 0)
    // draftId is a Long, so its hash folds the high and low 32 bits together; veStateId above does
    // the same when present.
    result = (31 * result) + this.draftId.hashCode()
    result = (31 * result) + this.useFans
    result = (31 * result) + this.photoQuality
    return result
  }

  override fun toString(): String {
    return "UgcPostEditPicturesParams(traceId=$traceId, ugcType=$ugcType, topics=$topics, eventExtras=$eventExtras, mediaItems=$mediaItems, buzzMusic=$buzzMusic, veStateJson=$veStateJson, veStateId=$veStateId, veEffects=$veEffects, fromCamera=$fromCamera, title=$title, richSpans=$richSpans, poiInfo=$poiInfo, permission=$permission, draftId=$draftId, useFans=$useFans, photoQuality=$photoQuality)"
  }

  /**
   * Every write below must be matched by a read at the same position in createFromParcel.
   * Inserting or reordering a field shifts every later read.
   */
  override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
    dest.writeString(traceId)
    dest.writeString(ugcType.name)
    topics?.also { list ->
      dest.writeInt(1)
      dest.writeInt(list.size)
      list.forEach { dest.writeParcelable(it, flags) }
    } ?: dest.writeInt(0)
    eventExtras.writeToParcel(dest, 0)
    val itemList = mediaItems
    dest.writeInt(itemList.size)
    itemList.forEach { it.writeToParcel(dest, 0) }
    // writeParcelable records null on its own, so buzzMusic, poiInfo and permission need no
    // presence flag of their own.
    dest.writeParcelable(buzzMusic, flags)
    dest.writeString(veStateJson)
    // veStateId is written as a flag and a long: null writes 0 alone, and 42 writes 1 then 42L.
    veStateId?.also { value ->
      dest.writeInt(1)
      dest.writeLong(value)
    } ?: dest.writeInt(0)
    // veEffects cannot be null, so it is written as a count followed by each effect, with no
    // presence flag.
    veEffects.also { list ->
      dest.writeInt(list.size)
      list.forEach { dest.writeParcelable(it, flags) }
    }
    // The Boolean is stored as 1 or 0, and the reader treats any non-zero value as true.
    dest.writeInt(if (this.fromCamera) 1 else 0)
    dest.writeString(title)
    // Rich spans use the same flag, count and elements layout as topics, so null and an empty list
    // stay distinct after a round trip.
    richSpans?.also { list ->
      dest.writeInt(1)
      dest.writeInt(list.size)
      list.forEach { dest.writeParcelable(it, flags) }
    } ?: dest.writeInt(0)
    dest.writeParcelable(poiInfo, flags)
    dest.writeParcelable(permission, flags)
    dest.writeLong(draftId)
    dest.writeInt(useFans)
    dest.writeInt(photoQuality)
  }

  class UgcPostEditPicturesParamsCreator : android.os.Parcelable.Creator<UgcPostEditPicturesParams> {
    override fun createFromParcel(source: android.os.Parcel): UgcPostEditPicturesParams {
      val traceId = source.readString()!!
      val ugcType = UgcType.valueOf(source.readString()!!)
      // A non-zero flag precedes the topic count when the list is present
      val topics = source.readInt().takeIf { it != 0 }?.let { source.readInt() }?.let { topicCount ->
        mutableListOf<BuzzTopic>().apply {
          var i = topicCount
          while (i != 0) {
            add(source.readParcelable<BuzzTopic>(UgcPostEditPicturesParams::class.java.classLoader)!!)
            i--
          }
        }
      }
      val eventExtras = UgcEventExtras.CREATOR.createFromParcel(source)
      val mediaItems = source.readInt().let { mediaItemCount ->
        ArrayList<MediaItem>(mediaItemCount).apply {
          var i = mediaItemCount
          while (i != 0) {
            add(MediaItem.CREATOR.createFromParcel(source))
            i--
          }
        }
      }
      // Returns null when null was written, matching the nullable buzzMusic field.
      val buzzMusic = source.readParcelable<BuzzMusic>(UgcPostEditPicturesParams::class.java.classLoader)
      val veStateJson = source.readString()
      // Reads the long only when the flag is non-zero, so a null veStateId comes back as null
      // rather than 0.
      val veStateId = if (source.readInt() != 0) source.readLong() else null
      val veEffects = source.readInt().let { veEffectCount ->
        ArrayList<UgcVEEffect>(veEffectCount).apply {
          var i = veEffectCount
          while (i != 0) {
            // The list's element type is non-null, and the !! throws if a null element is read.
            add(source.readParcelable(UgcPostEditPicturesParams::class.java.classLoader)!!)
            i--
          }
        }
      }
      val isFromCamera = source.readInt() != 0
      val title = source.readString()
      // A non-zero flag precedes the rich span count when the list is present
      val richSpans = source.readInt().takeIf { it != 0 }?.let { source.readInt() }?.let { richSpanCount ->
        ArrayList<TitleRichContent>(richSpanCount).apply {
          var i = richSpanCount
          while (i != 0) {
            add(source.readParcelable(UgcPostEditPicturesParams::class.java.classLoader)!!)
            i--
          }
        }
      }
      val poiInfo = source.readParcelable<PoiItem>(UgcPostEditPicturesParams::class.java.classLoader)
      val permission = source.readParcelable<BuzzGroupPermission>(UgcPostEditPicturesParams::class.java.classLoader)
      // draftId, useFans and photoQuality are read last, in the order writeToParcel wrote them.
      val draftId = source.readLong()
      val useFans = source.readInt()
      val photoQuality = source.readInt()
      // isFromCamera fills the fromCamera parameter. The argument order must match the
      // constructor's, since several parameters share a type, such as veStateJson and title.
      return UgcPostEditPicturesParams(traceId, ugcType, topics, eventExtras, mediaItems, buzzMusic, veStateJson, veStateId, veEffects, isFromCamera, title, richSpans, poiInfo, permission, draftId, useFans, photoQuality)
    }

    override fun newArray(size: Int): Array<UgcPostEditPicturesParams?> = arrayOfNulls(size)
  }

  companion object {
    @JvmField
    val CREATOR: android.os.Parcelable.Creator<UgcPostEditPicturesParams> = UgcPostEditPicturesParamsCreator()
  }
}
