/*
 * Contract for claiming an activity result; returning true claims it.
 */
package com.ss.android.application.social

import android.content.Intent

interface ActivityResultHandler {
  fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}
