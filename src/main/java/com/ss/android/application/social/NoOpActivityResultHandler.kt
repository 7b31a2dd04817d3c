/*
 * Implements ActivityResultHandler so that handleActivityResult always returns false and claims
 * nothing.
 */
package com.ss.android.application.social

import android.content.Intent

class NoOpActivityResultHandler : ActivityResultHandler {

  override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
    return false
  }

}
