/*
 * Implements FeedbackPicker so that nothing happens: attach and init do nothing, no activity
 * result yields a Uri, no URL counts as a feedback URL, and getUploadFile returns a File built
 * from an empty path.
 */
package com.ss.android.application.app.feedback.noop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ss.android.application.app.feedback.picker.FeedbackPicker
import java.io.File

class NoOpFeedbackPicker : FeedbackPicker {
  override fun onPickerAttached(activity: Activity?) {

  }

  override fun onActivityResultUri(requestCode: Int, resultCode: Int, data: Intent?): Uri? {
    return null
  }

  override fun getUploadFile(): File {
    return File("")
  }

  override fun onPickerInit(context: Context) {

  }

  override fun isFeedbackUrl(url: String): Boolean {
    return false
  }
}
