/*
 * Supplies image attachments and log files for feedback. onPickerAttached asks for permission when
 * it is missing, then launchGalleryIntent opens an image picker and falls back to
 * launchChooserIntent if that start throws. Every picker start uses REQUEST_CODE_GALLERY, so
 * onActivityResultUri can map the result back to the returned content Uri. getUploadFile and
 * getCameraFile hand out fixed files in one cache images directory. onPickerInit gathers
 * per-domain log files and passes their paths on, and isFeedbackUrl compares a URL's path against
 * the feedback post URL.
 */
package com.ss.android.application.app.feedback.gallery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager
import com.bytedance.i18n.business.framework.legacy.service.url.ApiUrls
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.servicecache.ClaymoreServiceLoader
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.feedback.picker.FeedbackPicker
import com.ss.android.application.app.permission.PermissionHelper
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.isSamePath
import org.json.JSONObject
import java.io.File

class GalleryFeedbackPicker : FeedbackPicker {
  override fun onPickerInit(context: Context) {
    val paths = mutableListOf<String>()
    // A domain whose lookup gives null is skipped, so the list can hold fewer paths than there are
    // domains, or none at all.
    domains.forEach {
      val logFile = getLogFile(context, it)
      logFile?.absolutePath?.let { path -> paths.add(path) }
    }
    val crashUploader = com.bytedance.apm.c.a_2()
    crashUploader.apply {
      a(true)
      // The collected paths go out with the app id, the device id from AppStateManager,
      // FILE_EXTENSION_TYPE and TYPE; this call runs even when paths is empty.
      a(AppConstants.APP_ID, ClaymoreServiceLoader.load(AppStateManager::class.java).getDeviceId(), FILE_EXTENSION_TYPE, paths, TYPE, null, null)
    }
  }

  private fun getLogFile(context: Context, domain: String): File? {
    // The domain is the only key in the JSON params; a null result means there is no file for that
    // domain.
    val params = JSONObject()
    params.put("domain", domain)
    return com.monitor.cloudmessage.d.b.a.d.a(context, params)
  }

  override fun onActivityResultUri(requestCode: Int, resultCode: Int, data: Intent?): Uri? {
    return when (requestCode) {
      REQUEST_CODE_GALLERY -> {
        if (resultCode == Activity.RESULT_OK) {
          data?.data
        } else null
      }
      REQUEST_CODE_CAMERA -> {// 用相机拍了一张照片
        if (resultCode == Activity.RESULT_OK) {
          // This branch ignores data and returns the Uri of the fixed camera file, so it only
          // points at a photo if one was written to that path first.
          Uri.fromFile(getCameraFile())
        } else null
      }
      else -> null
    }
  }

  companion object {
    private const val REQUEST_CODE_GALLERY = 1
    private const val REQUEST_CODE_CAMERA = 0
    private const val TYPE = "feedback"
    private const val FILE_EXTENSION_TYPE = "txt"
  }


  fun launchGalleryIntent(activity: Activity?) {
    activity?.run {
      try {
        // 先尝试只启动一个图库, 如果异常再启动所有可以的选图app
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.type = "image/*"
        activity.startActivityForResult(i, REQUEST_CODE_GALLERY)
      } catch (exc: Exception) {
        launchChooserIntent(this)
      }
    }
  }

  private fun launchChooserIntent(activity: Activity?) {
    try {
      val fileChooseIntent = Intent(Intent.ACTION_GET_CONTENT)
      fileChooseIntent.type = "image/*"

      val pickIntent = Intent(Intent.ACTION_PICK)
      pickIntent.type = "image/*"

      // GET_CONTENT is the chooser's main intent and ACTION_PICK is offered as an extra initial
      // entry; both return through REQUEST_CODE_GALLERY, so onActivityResultUri reads data?.data
      // for either.
      val chooserIntent = Intent.createChooser(fileChooseIntent,
          activity?.resources?.getString(R.string.input_feedback_from_gallery_title))
      chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(pickIntent))
      activity?.startActivityForResult(chooserIntent, REQUEST_CODE_GALLERY)
    } catch (exc: Exception) {
      // With a null activity the message is null, and ToastUtils is still called with it.
      val toastMsg = activity?.let { activity.resources.getString(R.string.input_feedback_from_gallery_not_exit) }
      ToastUtils.show(toastMsg, Toast.LENGTH_LONG)
    }
  }

  fun getCameraFile(): File {
    // mkdirs runs on every call so the directory exists before the file is used; the name is
    // fixed, so each call returns the same path and a new image replaces the old one.
    val `file` = File(imagesDir)
    `file`.mkdirs()
    return File(`file`, cameraFileName)
  }

  override fun getUploadFile(): File {
    val `file` = File(imagesDir)
    `file`.mkdirs()
    return File(`file`, uploadFileName)
  }

  /**
   * Built once per instance from the application cache dir and ends in a slash; getCameraFile and
   * getUploadFile share it.
   */
  private val imagesDir = "${BaseApplication.getInst().cacheDir}/images/"
  private val cameraFileName = "camera.data"
  private val uploadFileName = "upload.data"

  private val domains = listOf("p16.topbuzzcdn.com", "p0.sgpstatp.com", "p16-h2.topbuzzcdn.com")

  override fun onPickerAttached(activity: Activity?) {
    activity?.run {
      // The dialog is shown only when the check with argument 5 fails; the gallery then opens from
      // onPermissionGranted, and nothing happens on denial.
      if (!PermissionHelper.hasPermissions(5)) {
        PermissionHelper.requestPermissionsWithDialog(activity,
            object : PermissionCallback {
              override fun onPermissionGranted() {
                launchGalleryIntent(this@run)
              }

              override fun onPermissionDenied(permissions: MutableList<String>) {

              }

            }, 5)
      } else {
        launchGalleryIntent(this)
      }
    }
  }

  /**
   * 判断一个url地址的路径是否与反馈提交地址的路径不同
   */
  override fun isFeedbackUrl(url: String): Boolean {
    // An empty URL returns false before any parsing.
    if (TextUtils.isEmpty(url)) return false

    val postFeedbackUri = Uri.parse(ApiUrls.postMessageUrl)
    val uri = Uri.parse(url)

    return !isSamePath(uri, postFeedbackUri)
  }

}
