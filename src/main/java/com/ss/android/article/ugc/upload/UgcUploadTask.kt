/*
 * Holds one upload-and-publish task: its inputs, server response, status, progress and error
 * details. It can be passed across processes as a Parcelable. The status setter copies each write
 * into _status, which is the field that gets parcelled, and runs its side effects only when the
 * value really changes. writeToParcel and CREATOR must handle fields in the same order. The
 * secondary constructors build tasks from a raw JSONObject of event extras.
 */
package com.ss.android.article.ugc.upload

import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import com.ss.android.article.ugc.bean.UgcEventExtras
import com.ss.android.article.ugc.upload.publishinfo.UgcPublishInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcUploadInfo
import org.json.JSONObject

class UgcUploadTask(
  override val taskId: Long,
  val traceId: String,
  val createTime: Long,
  val uploadInfo: UgcUploadInfo,
  val publishInfo: UgcPublishInfo,
  var publishResp: UgcPublishResp?,
  val eventExtras: UgcEventExtras,
  private var _status: UgcUploadStatus = UgcUploadStatus.WAITING,
  var progress: Int = 0,
  var errorStage: String = STAGE_NONE,
  var errorCode: String = ERROR_NONE,
  var errorMsg: String? = null,
  var failNotificationShowed: Boolean = false,
  var lastStartTime: Long = 0L,
) : Parcelable, UgcTaskIdentity {

  /**
   * Values for errorStage and errorCode; a new task starts with STAGE_NONE and ERROR_NONE.
   */
  companion object {
    const val STAGE_NONE = "none"
    const val STAGE_CLIENT = "client"
    const val STAGE_UPLOAD_SDK = "uploader"
    const val STAGE_PUBLISH = "publish"

    const val ERROR_NONE = "none"
    const val CLIENT_ERROR_PREFIX = "client_"
    const val UPLOADER_ERROR_PREFIX = "uploader_"
    const val PUBLISH_ERROR_PREFIX = "publish_"

    @JvmField
    val CREATOR: Parcelable.Creator<UgcUploadTask> = object : Parcelable.Creator<UgcUploadTask> {
      override fun createFromParcel(source: Parcel): UgcUploadTask {
        // Reads fields in exactly the order writeToParcel writes them. The class name written
        // before each info object is read first and picks the class loader for its concrete
        // subtype. publishResp may be null. Status is restored into _status without running the
        // setter, so lastStartTime keeps its parcelled value.
        return UgcUploadTask(
          taskId = source.readLong(),
          traceId = source.readString()!!,
          createTime = source.readLong(),
          uploadInfo = source.readParcelable<Parcelable>(Class.forName(source.readString()!!).classLoader) as UgcUploadInfo,
          publishInfo = source.readParcelable<Parcelable>(Class.forName(source.readString()!!).classLoader) as UgcPublishInfo,
          publishResp = source.readParcelable<Parcelable>(UgcPublishResp::class.java.classLoader) as? UgcPublishResp,
          eventExtras = source.readParcelable<Parcelable>(UgcEventExtras::class.java.classLoader) as UgcEventExtras,
          _status = source.readParcelable<Parcelable>(UgcUploadStatus::class.java.classLoader) as UgcUploadStatus,
          progress = source.readInt(),
          errorStage = source.readString()!!,
          errorCode = source.readString()!!,
          errorMsg = source.readString(),
          failNotificationShowed = source.readByte().toInt() == 1,
          lastStartTime = source.readLong()
        )
      }

      override fun newArray(size: Int): Array<UgcUploadTask?> {
        return arrayOfNulls(size)
      }
    }
  }

  /**
   * _status is updated before the equality check, so it stays in sync even when the same value is
   * set again. Leaving FAILED resets failNotificationShowed to false. Entering UPLOADING stamps
   * lastStartTime with elapsedRealtime, which is unaffected by wall-clock changes.
   */
  var status: UgcUploadStatus = _status
    set(value) {
      _status = value
      if (field === value) {
        return
      }
      if (field == UgcUploadStatus.FAILED) {
        failNotificationShowed = false
      }
      field = value
      if (UgcUploadStatus.UPLOADING == value) {
        lastStartTime = SystemClock.elapsedRealtime()
      }
    }

  /**
   * Wraps the raw JSONObject in UgcEventExtras; the error fields and lastStartTime keep their
   * defaults.
   */
  constructor(
    taskId: Long,
    traceId: String,
    createTime: Long,
    uploadInfo: UgcUploadInfo,
    publishInfo: UgcPublishInfo,
    publishResp: UgcPublishResp?,
    eventExtras: JSONObject,
    status: UgcUploadStatus,
    progress: Int
  ) : this(
    taskId,
    traceId,
    createTime,
    uploadInfo,
    publishInfo,
    publishResp,
    UgcEventExtras(eventExtras),
    status,
    progress
  )

  /**
   * For a new task, taskId and createTime both come from wall-clock milliseconds and publishResp
   * starts null. The JSONObject is passed through the constructor above.
   */
  constructor(
    traceId: String,
    uploadInfo: UgcUploadInfo,
    publishInfo: UgcPublishInfo,
    eventExtras: JSONObject,
    status: UgcUploadStatus = UgcUploadStatus.WAITING,
    progress: Int = 0
  ) : this(
    System.currentTimeMillis(),
    traceId,
    System.currentTimeMillis(),
    uploadInfo,
    publishInfo,
    null,
    eventExtras,
    status,
    progress
  )

  /**
   * Records the three error fields only; status is not touched here.
   */
  fun setError(errorStage: String, errorCode: String, errorMsg: String?) {
    this.errorStage = errorStage
    this.errorCode = errorCode
    this.errorMsg = errorMsg
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Order must match createFromParcel; failNotificationShowed is stored as a byte, 1 for true.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeLong(taskId)
    parcel.writeString(traceId)
    parcel.writeLong(createTime)
    parcel.writeString(uploadInfo.javaClass.name)
    parcel.writeParcelable(uploadInfo, flags)
    parcel.writeString(publishInfo.javaClass.name)
    parcel.writeParcelable(publishInfo, flags)
    parcel.writeParcelable(publishResp, flags)
    parcel.writeParcelable(eventExtras, flags)
    parcel.writeParcelable(_status, flags)
    parcel.writeInt(progress)
    parcel.writeString(errorStage)
    parcel.writeString(errorCode)
    parcel.writeString(errorMsg)
    parcel.writeByte(if (failNotificationShowed) 1 else 0)
    parcel.writeLong(lastStartTime)
  }
}
