/*
 * Contract for the feedback attachment picker: attaching launches picking, init gathers logs, the
 * activity result becomes a Uri, and uploads use one cache file.
 */
package com.ss.android.application.app.feedback.picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

interface FeedbackPicker {
  /**
   * 创建文件选择器
   */
  fun onPickerAttached(activity: Activity?)

  /**
   * 收集日志文件，作为反馈附件
   */
  fun onPickerInit(context: Context)

  /**
   * Turns an activity result into the picked image's Uri; null means there is nothing to attach.
   */
  fun onActivityResultUri(requestCode: Int, resultCode: Int, data: Intent?): Uri?

  /**
   *  用于上传的图片缓存文件
   */
  fun getUploadFile(): File

  /**
   *  判断一个url地址的路径是否与反馈提交地址的路径不同
   */
  fun isFeedbackUrl(url:String):Boolean
}
