/*
 * Passes video compile settings (the optional state id, the output path, the watermark flag and
 * the trace id) to the VEMaker service as a Parcelable. Fields are written and read in one fixed
 * order, so writeToParcel and createFromParcel must change together.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Service-VEMaker 的参数
 *
 */
data class VEMakerServiceCompileParams(
  /**
   * 状态 id
   */
  private val stateId: Long?,
  /**
   * 最终成片输出路径
   */
  private val outFilePath: String,
  /**
   * 是否带水印
   */
  private val hasWatermark: Boolean,
  private val traceId: String
) : Parcelable {
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // The 1/0 flag before the long keeps a null stateId apart from any real id, including 0.
    if (stateId != null) {
      parcel.writeInt(1)
      parcel.writeLong(stateId)
    } else {
      parcel.writeInt(0)
    }
    parcel.writeString(outFilePath)
    parcel.writeInt(if (hasWatermark) 1 else 0)
    parcel.writeString(traceId)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<VEMakerServiceCompileParams> {
    override fun createFromParcel(parcel: Parcel): VEMakerServiceCompileParams {
      val stateId = if (parcel.readInt() != 0) {
        parcel.readLong()
      } else {
        null
      }
      // outFilePath and traceId are non-null, so reading a null string here throws.
      val outFilePath = parcel.readString()!!
      val hasWatermark = parcel.readInt() != 0
      val traceId = parcel.readString()!!
      return VEMakerServiceCompileParams(stateId, outFilePath, hasWatermark, traceId)
    }

    override fun newArray(size: Int): Array<VEMakerServiceCompileParams?> {
      return arrayOfNulls(size)
    }
  }
}
