package com.ss.android.application.social

import android.content.Intent

class ActivityResultForwarder : ActivityResultHandler {
  override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
    // Claims the result only when SocialResultHelper.isRepeatBindError reports it.
    return SocialResultHelper.isRepeatBindError(requestCode, resultCode, data)
  }
}
