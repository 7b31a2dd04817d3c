/*
 * Receives an activity result: the request code, the result code and an optional data Intent.
 */
package com.ss.android.framework.hybird

import android.content.Intent

interface ActivityResultCallback {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
