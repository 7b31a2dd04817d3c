/*
 * Runs one media-chooser session at a time through object-level state: launchChooser stores the
 * params and a fresh CompletableDeferred and opens BuzzMediaChooserActivity, and finishChooser
 * later validates the picked items, sends one ChooserStatisticEvent and completes that deferred.
 * launchChooser must come first; a second launch before finishing replaces the stored deferred,
 * leaving the earlier one uncompleted here. Only picture results are re-checked and filtered
 * through MediaChooserHelper. The preview and capture helpers share none of this state.
 */
package com.bytedance.testchooser

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.bytedance.common.utility.UIUtils
import com.bytedance.mediachooser.MediaChooserParams
import com.bytedance.mediachooser.MediaChooserPictureResultItem
import com.bytedance.mediachooser.MediaChooserResult
import com.bytedance.mediachooser.MediaChooserResultStatus
import com.bytedance.mediachooser.MediaChooserType
import com.bytedance.mediachooser.MediaChooserVideoResultItem
import com.bytedance.testchooser.model.BaseMediaInfo
import com.bytedance.testchooser.model.ImageInfo2
import com.bytedance.testchooser.model.MediaInfoViewEntity
import com.bytedance.testchooser.utils.ChooserStatisticEvent
import com.bytedance.testchooser.view.BuzzMediaChooserActivity
import com.bytedance.testchooser.view.ImagePreviewFragment
import com.bytedance.testchooser.view.VideoPreviewFragment
import com.ss.android.article.mynews.br.R
import com.ss.android.article.ugc.event.send
import com.ss.android.uilib.base.page.AbsDialogFragment
import com.ss.android.uilib.base.page.ResultHost
import com.ss.android.uilib.toast.ToastUtils
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

object ChooserController {

  // 当前等待结果的 deferred
  private var pendingResult: CompletableDeferred<MediaChooserResult>? = null
  /**
   * Set by every launch and not cleared by finishChooser, so it keeps the last params until the
   * next launch; finishChooser reads its type and extras.
   */
  private var currentOption: MediaChooserParams? = null
  fun getCurrentOption(): MediaChooserParams? = currentOption

  fun launchChooser(
      launcher: ResultHost,
      option: MediaChooserParams
  ): Deferred<MediaChooserResult> {
    val result = CompletableDeferred<MediaChooserResult>()
    // Storing the deferred here is what ties it to the next finishChooser call.
    pendingResult = result
    currentOption = option
    // With no context the activity is not opened, yet the deferred is still returned and stays
    // pending until finishChooser runs.
    launcher.context?.let { ctx ->
      BuzzMediaChooserActivity.launch(launcher, ctx)
    }
    return result
  }

  /**
   * Finish the current chooser flow and deliver the final result.
   * Picture results are checked and filtered here before the result is built.
   */
  fun finishChooser(
      context: Context,
      status: MediaChooserResultStatus,
      selectionMode: Int,
      costTimeMs: Long,
      costSizeBytes: Long,
      fileCount: Int,
      pictureCount: Int,
      results: List<com.bytedance.testchooser.model.BaseMediaInfo>?
  ) {
    // Starts as the caller's status but can be forced to FAILED by the picture check below, and
    // the when branches on this value.
    var resultStatus = status
    // Falls back to the literal text null in the event when there is no option or type.
    val chooseType = currentOption?.type?.name ?: "null"
    val pictureCountCopy = pictureCount
    // These three counters only feed the statistic event; they stay 0 for non-picture sessions and
    // for empty results.
    var notCheckMimeTypeCountInResult = 0
    var invalidCount = 0
    var invalidItems = 0
    val valid: List<BaseMediaInfo> = if (results.isNullOrEmpty()) {
      // 无结果
      emptyList()

    } else {
      // 图片结果在这里批量校验并 filterMedia
      if (currentOption?.type == MediaChooserType.PICTURE) {
        // The sequence is lazy, so the counter moves only as filterMedia pulls items;
        // already-checked items are kept as they are, any other item is cast to ImageInfo2
        // (throwing ClassCastException if it is not one), and null check results are dropped.
        val checked = results.asSequence().map {
          if (it.isCheckedFromFile) it
          else {
            notCheckMimeTypeCountInResult++
            MediaChooserHelper.checkFileValidWithMimeType(it as ImageInfo2)
          }
        }
          .mapNotNull { it }
          .let { MediaChooserHelper.filterMedia(it, currentOption) }
        // Counted on the full checked list before invalid items are removed: with 5 checked and 2
        // invalid, invalidCount is 2 and 3 items remain.
        invalidCount = checked.count { !it.isValid }
        // Only reached with non-empty input, so an empty list here means the check or filterMedia
        // dropped every item; the status becomes FAILED even if the caller passed SUCCEEDED or
        // CANCELED.
        if (checked.isEmpty()) {
          resultStatus = MediaChooserResultStatus.FAILED
        }
        // 尊重校验结果：无效者从结果集中剔除
        val filtered = if (invalidCount != 0) {
          checked.filter { it.isValid }
        } else checked
        // Items that fail isTypeSame are counted here but stay in the result.
        invalidItems = filtered.count { !it.isTypeSame }
        filtered
      } else results;
    }

    // With no pending launch, or after the flow has already finished, the method returns here and
    // sends no event, though the checks above have already run.
    val deferred = pendingResult ?: return
    // Cleared before completing, so a repeated finishChooser call for the same launch returns
    // early at the line above.
    pendingResult = null
    // Any other status falls into the empty else branch: the deferred is already detached, so it
    // is never completed and no event is sent.
    when (resultStatus) {
      MediaChooserResultStatus.CANCELED -> {
        // status is the caller's value, which equals resultStatus here because a forced change
        // only yields FAILED; isForPreview is 1 when pictureCount is 0, else 0, in every event
        // below.
        val event = ChooserStatisticEvent(
          status = status.name,
          chooseType = chooseType,
          fileInSelectionMode = valid.size,
          selectionMode = selectionMode,
          costTimeMs = costTimeMs,
          costSizeBytes = costSizeBytes,
          fileCount = fileCount,
          invalidItems = invalidItems,
          isForPreview = (if (pictureCount == 0) 1 else 0),
          pictureCount = pictureCountCopy,
          pictureCheckMimeTypeCountInResult = notCheckMimeTypeCountInResult,
          invalidCount = invalidCount
        )
        event.send(context)
        // A canceled result carries no items or extras.
        deferred.complete(MediaChooserResult(MediaChooserResultStatus.CANCELED))
        return
      }

      MediaChooserResultStatus.FAILED -> {
        // The event carries resultStatus, which is FAILED even when the caller passed another
        // status and an empty picture check forced FAILED.
        val event = ChooserStatisticEvent(
          status = resultStatus.name,
          chooseType = chooseType,
          fileInSelectionMode = valid.size,
          selectionMode = selectionMode,
          costTimeMs = costTimeMs,
          costSizeBytes = costSizeBytes,
          fileCount = fileCount,
          invalidItems = invalidItems,
          isForPreview = if (pictureCount == 0) 1 else 0,
          pictureCount = pictureCountCopy,
          pictureCheckMimeTypeCountInResult = notCheckMimeTypeCountInResult,
          invalidCount = invalidCount
        )
        event.send(context)
        deferred.complete(MediaChooserResult(MediaChooserResultStatus.FAILED))
        return
      }

      MediaChooserResultStatus.SUCCEEDED -> {
        // A SUCCEEDED call with nothing left after validation is reported and delivered as FAILED.
        if (valid.isEmpty()) {
          val event = ChooserStatisticEvent(
            status = MediaChooserResultStatus.FAILED.name,
            chooseType = chooseType,
            fileInSelectionMode = valid.size,
            selectionMode = selectionMode,
            costTimeMs = costTimeMs,
            costSizeBytes = costSizeBytes,
            fileCount = fileCount,
            invalidItems = invalidItems,
            isForPreview = if (pictureCount == 0) 1 else 0,
            pictureCount = pictureCountCopy,
            pictureCheckMimeTypeCountInResult = notCheckMimeTypeCountInResult,
            invalidCount = invalidCount
          )
          event.send(context)
          deferred.complete(MediaChooserResult(MediaChooserResultStatus.FAILED))
          return
        }
        // toResultItem returns null for anything that is neither ImageInfo2 nor VideoMediaInfo, so
        // those items are dropped.
        val items = valid.mapNotNull { toResultItem(it) }
        // If every valid item had an unsupported type, the session fails even though valid is
        // non-empty.
        if (items.isEmpty()) {
          val event = ChooserStatisticEvent(
            status = MediaChooserResultStatus.FAILED.name,
            chooseType = chooseType,
            fileInSelectionMode = valid.size,
            selectionMode = selectionMode,
            costTimeMs = costTimeMs,
            costSizeBytes = costSizeBytes,
            fileCount = fileCount,
            invalidItems = invalidItems,
            isForPreview = if (pictureCount == 0) 1 else 0,
            pictureCount = pictureCountCopy,
            pictureCheckMimeTypeCountInResult = notCheckMimeTypeCountInResult,
            invalidCount = invalidCount
          )
          event.send(context)
          deferred.complete(MediaChooserResult(MediaChooserResultStatus.FAILED))
        } else {
          // fileInSelectionMode reports valid.size, which can exceed items.size when unsupported
          // types were dropped.
          val event = ChooserStatisticEvent(
            status = MediaChooserResultStatus.SUCCEEDED.name,
            chooseType = chooseType,
            fileInSelectionMode = valid.size,
            selectionMode = selectionMode,
            costTimeMs = costTimeMs,
            costSizeBytes = costSizeBytes,
            fileCount = fileCount,
            invalidItems = invalidItems,
            isForPreview = if (pictureCount == 0) 1 else 0,
            pictureCount = pictureCountCopy,
            pictureCheckMimeTypeCountInResult = notCheckMimeTypeCountInResult,
            invalidCount = invalidCount
          )
          event.send(context)
          // The success result carries the converted items and the launch params' extras as its
          // bundle.
          deferred.complete(
            MediaChooserResult(
              status = MediaChooserResultStatus.SUCCEEDED,
              list = items,
              bundle = currentOption?.extras
            )
          )
        }
        return
      }

      else -> {
      }
    }
  }

  /**
   * Maps image and video models to result items, copying path, mime type and camera flag, plus
   * cover, duration and size for video; any other type maps to null.
   */
  private fun toResultItem(info: com.bytedance.testchooser.model.BaseMediaInfo): com.bytedance.mediachooser.TitleProvider? {
    return when (info) {
      is com.bytedance.testchooser.model.ImageInfo2 -> MediaChooserPictureResultItem(
          filePath = info.imagePath,
          mimeType = info.mimeType,
          fromCamera = info.isFromCamera
      )

      is com.bytedance.testchooser.model.VideoMediaInfo -> MediaChooserVideoResultItem(
          filePath = info.videoPath,
          mimeType = info.mimeType,
          fromCamera = info.isFromCamera,
          coverPath = info.thumbImagePath,
          duration = info.duration,
          width = info.imageWidth,
          height = info.imageHeight
      )

      else -> null
    }
  }

  /**
   * 显示图片预览
   * @param activity FragmentActivity
   * @param viewEntity 选中的媒体信息项
   */
  fun showImagePreview(activity: FragmentActivity, viewEntity: MediaInfoViewEntity) {
    // Only image entities open a preview; anything else returns with no effect.
    if (viewEntity.mediaInfo !is ImageInfo2) return
    // Any exception from creating or showing the fragment is swallowed.
    try {
      val previewFragment = ImagePreviewFragment()
      previewFragment.show(activity.supportFragmentManager, "image_preview_fragment")
    } catch (e: Exception) {
      // 预览显示失败时忽略
    }
  }

  /**
   * 显示视频预览
   * @param activity FragmentActivity
   * @param viewEntity 选中的媒体信息项
   */
  fun showVideoPreview(activity: FragmentActivity, viewEntity: MediaInfoViewEntity) {
    // Only video entities open a preview, and exceptions while showing it are swallowed as in
    // showImagePreview.
    if (viewEntity.mediaInfo !is com.bytedance.testchooser.model.VideoMediaInfo) return
    try {
      val previewFragment = VideoPreviewFragment()
      previewFragment.show(activity.supportFragmentManager, "video_preview_fragment")
    } catch (e: Exception) {
      // 预览显示失败时忽略
    }
  }

  /**
   * 启动系统拍照
   * @param fragment 当前 Fragment 容器
   * @param requestCode 请求码
   * @param fileUri 待写入的目标 Uri
   */
  fun capturePicture(fragment: AbsDialogFragment, requestCode: Int, fileUri: Uri) {
    // An ArrayIndexOutOfBoundsException from the storage query is treated as unmounted storage.
    val state = try {
      Environment.getExternalStorageState()
    } catch (e: ArrayIndexOutOfBoundsException) {
      Environment.MEDIA_UNMOUNTED
    }
    if (Environment.MEDIA_MOUNTED != state) {
      // The !! throws if the fragment is no longer attached to an activity.
      val act = fragment.activity!!
      UIUtils.displayToastWithIcon(act, R.drawable.close_popup_textpage, R.string.photo_error_no_sdcard)
      return
    }
    // This is the standard image-capture action, and EXTRA_OUTPUT asks the camera app to write the
    // photo to fileUri.
    val intent = Intent("android.media.action.IMAGE_CAPTURE")
    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
    try {
      // If no activity handles the intent, the exception is caught and the no-camera toast is
      // shown only while the fragment is still attached.
      fragment.startActivityForResult(
        intent,
        requestCode
      )
    } catch (e: Exception) {
      fragment.activity?.let { act ->
        UIUtils.displayToastWithIcon(act, R.drawable.close_popup_textpage, R.string.photo_error_no_camera)
      }
    }
  }

  /**
   * 启动系统录像
   * @param fragment 当前 Fragment 容器
   * @param requestCode 请求码
   * @param fileUri 待写入的目标 Uri
   * @param maxDurationMs 最大时长（毫秒），大于0时下发限制
   */
  fun captureVideo(
    fragment: AbsDialogFragment,
    requestCode: Int,
    fileUri: Uri,
    maxDurationMs: Long
  ) {
    // The storage state is read without the guard used in capturePicture, so an exception from it
    // reaches the caller.
    if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) {
      val act = fragment.activity!!
      UIUtils.displayToastWithIcon(act, R.drawable.close_popup_textpage, R.string.photo_error_no_sdcard)
      return
    }
    val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
    // MediaStore defines quality 1 as high quality.
    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
    if (maxDurationMs > 0) {
      // Milliseconds become whole seconds by truncation: 15500 becomes 15, and any value from 1 to
      // 999 becomes 0.
      intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, (maxDurationMs / 1000).toInt())
    }
    try {
      fragment.startActivityForResult(
        intent,
        requestCode
      )
    } catch (e: Exception) {
      // This toast needs no activity, so it is shown even when the fragment is detached.
      ToastUtils.showToast(R.drawable.close_popup_textpage, R.string.photo_error_no_camera, Toast.LENGTH_LONG)
    }
  }
}
