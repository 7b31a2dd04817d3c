package com.bytedance.testchooser.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.mediachooser.MediaChooserParams

/**
 * The photo quality picked in the quality dialog (0 standard, 1 high), shared by the chooser and
 * the dialog of one activity.
 */
class PhotoQualityViewModel : ViewModel() {
    val qualityLive = MutableLiveData<Int>()

    var chooserParams: MediaChooserParams? = null
}
