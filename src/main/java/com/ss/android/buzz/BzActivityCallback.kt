/*
 * Callback contract for hiding a custom view and receiving activity results.
 */
package com.ss.android.buzz

import android.content.Intent

interface BzActivityCallback {
    fun onHideCustomView()
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
