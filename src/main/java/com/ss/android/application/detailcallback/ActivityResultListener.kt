/*
 * Callback with two forms: a result code with an optional Intent, or a non-null Intent alone.
 */
package com.ss.android.application.detailcallback

import android.content.Intent

interface ActivityResultListener {
    fun onResult(resultCode: Int, data: Intent?)

    fun onIntentResult(intent: Intent)
}
