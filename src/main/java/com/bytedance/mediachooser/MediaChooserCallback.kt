/*
 * Receives a request code together with an optional Bundle that carries the result.
 */
package com.bytedance.mediachooser

import android.os.Bundle

interface MediaChooserCallback {
    fun onResult(requestCode: Int, bundle: Bundle?)
}
