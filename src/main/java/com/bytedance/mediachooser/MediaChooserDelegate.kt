/*
 * Hooks for image selection, fragment results and camera results, plus the ViewModel class to use.
 * Only getViewModelClass lacks a default body, so an implementer must supply at least that one.
 */
package com.bytedance.mediachooser

import android.app.Activity
import android.net.Uri

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

interface MediaChooserDelegate {
    fun onImageSelected(activity: Activity, uri: Uri, isFromCamera: Boolean) {}

    fun onFragmentResult(fragment: Fragment, requestCode: Int, resultCode: Int) {

    }

    /**
     * Defaults to false when an implementation does not override it.
     */
    fun onCameraResult(fragment: Fragment, requestCode: Int, capturedImageUri: Uri): Boolean = false

    fun getViewModelClass(): Class<out ViewModel>

    /**
     * Fallback implementation that keeps every default hook and supplies the base ViewModel class.
     */
    class DefaultMediaChooserDelegate: MediaChooserDelegate {

        override fun getViewModelClass(): Class<out ViewModel> {
            return ViewModel::class.java
        }

    }

}
