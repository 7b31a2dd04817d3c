/*
 * Implements every MediaChooserDelegate hook by forwarding. Fragment and camera results go to the
 * MediaNavigator singleton, and image selection goes to MediaFileHelper.ensureParentDirectory with
 * the same arguments. MediaChooseViewModel is the ViewModel class.
 */
package com.bytedance.mediachooser

import android.app.Activity
import android.net.Uri

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

import com.bytedance.mediachooser.viewmodel.MediaChooseViewModel
import com.bytedance.mediachooser.viewmodel.MediaFileHelper

/**
 * description: MediaChooserDelegate的实现
 *
 */
class MediaChooserDelegateImpl : MediaChooserDelegate {
    override fun onFragmentResult(fragment: Fragment, requestCode: Int, resultCode: Int) {
        // Passes the fragment, request code and result code through unchanged; nothing is returned
        // to the caller.
        MediaNavigator.getInstance().openVideoCameraNoOutput(fragment, requestCode, resultCode)
    }

    override fun onCameraResult(fragment: Fragment, requestCode: Int, capturedImageUri: Uri): Boolean {
        // The Boolean from MediaNavigator.openCamera becomes this hook's result without change.
        return MediaNavigator.getInstance().openCamera(fragment, requestCode, capturedImageUri)
    }

    override fun getViewModelClass(): Class<out ViewModel> {
        return MediaChooseViewModel::class.java
    }

    override fun onImageSelected(activity: Activity, uri: Uri, isFromCamera: Boolean) {
        MediaFileHelper.ensureParentDirectory(activity, uri, isFromCamera)
    }
}
