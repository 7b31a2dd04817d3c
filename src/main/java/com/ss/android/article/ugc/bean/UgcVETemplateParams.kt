/*
 * Carries the settings of a template-based video edit (trace id, publish type, topics, event
 * extras, VE state and effects) across processes as a Parcelable. writeToParcel and
 * createFromParcel must handle the fields in the same order. The nullable topics and veStateId are
 * preceded by a 1/0 presence flag, and the lists are prefixed with their size.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable
import com.ss.android.article.ugc.UgcType
import com.ss.android.buzz.BuzzChallenge
import com.ss.android.buzz.BuzzTopic

/**
 * VETemplate 的参数
 *
 */
data class UgcVETemplateParams(
  override val traceId: String,
  /**
   * 发布类型
   */
  override val ugcType: UgcType,
  override val topics: List<BuzzTopic>?,
  override val eventExtras: UgcEventExtras,
  /**
   * Template state id
   */
  override var veStateId: Long?,
  /**
   * Template state json
   */
  override var veStateJson: String?,
  /**
   * whether from camera
   */
  override var fromCamera: Boolean,
  override var veEffects: List<UgcVEEffect>,
  // 挑战相关信息
  private val challenge: BuzzChallenge?
) : Parcelable, IUgcProcedureParams, IUgcVEParams {
  /**
   * The order here is the wire format that CREATOR.createFromParcel reads back, so adding or
   * moving a field needs the same change there.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(traceId)
    parcel.writeString(ugcType.name)
    // Flag 1, then the size, then each topic; flag 0 alone marks null, which keeps null apart from
    // an empty list.
    if (topics != null) {
      parcel.writeInt(1)
      parcel.writeInt(topics.size)
      topics.forEach {
        parcel.writeParcelable(it, flags)
      }
    } else {
      parcel.writeInt(0)
    }
    // Written with flags 0 and read back by UgcEventExtras.CREATOR at this same position.
    eventExtras.writeToParcel(parcel, 0)
    if (veStateId != null) {
      parcel.writeInt(1)
      parcel.writeLong(veStateId ?: 0)
    } else {
      parcel.writeInt(0)
    }
    parcel.writeString(veStateJson)
    parcel.writeInt(if (fromCamera) 1 else 0)
    parcel.writeInt(veEffects.size)
    veEffects.forEach {
      parcel.writeParcelable(it, flags)
    }
    parcel.writeParcelable(challenge, flags)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<UgcVETemplateParams> {

    override fun createFromParcel(parcel: Parcel): UgcVETemplateParams {
      val traceId = parcel.readString()!!
      // The enum is restored by name; a name that UgcType does not know throws
      // IllegalArgumentException.
      val ugcType = UgcType.valueOf(parcel.readString()!!)
      val topics = if (parcel.readInt() != 0) {
        val count = parcel.readInt()
        ArrayList<BuzzTopic>(count).apply {
          repeat(count) {
            // The !! throws if a topic entry comes back as null.
            add(parcel.readParcelable<BuzzTopic>(UgcVETemplateParams::class.java.classLoader)!!)
          }
        }
      } else {
        null
      }
      val eventExtras = UgcEventExtras.CREATOR.createFromParcel(parcel)
      val veStateId = if (parcel.readInt() != 0) parcel.readLong() else null
      val veStateJson = parcel.readString()
      val fromCamera = parcel.readInt() != 0
      val efSize = parcel.readInt()
      val veEffects = ArrayList<UgcVEEffect>(efSize).apply {
        repeat(efSize) {
          add(
            parcel.readParcelable(UgcVETemplateParams::class.java.classLoader)!!
          )
        }
      }
      // The challenge has no presence flag, because readParcelable returns null when null was
      // written.
      val challenge = parcel.readParcelable<BuzzChallenge>(UgcVETemplateParams::class.java.classLoader)
      return UgcVETemplateParams(
        traceId,
        ugcType,
        topics,
        eventExtras,
        veStateId,
        veStateJson,
        fromCamera,
        veEffects,
        challenge
      )
    }

    override fun newArray(size: Int): Array<UgcVETemplateParams?> {
      return arrayOfNulls(size)
    }
  }
}
