package com.ss.android.application.social

import android.content.Intent

class ActivityResultForwarder : ActivityResultHandler {
  override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
    // Claims the result only when ShareEventReporter.isRepeatBindError reports it.
    return ShareEventReporter.isRepeatBindError(requestCode, resultCode, data)
  }
}
