/*
 * ViewModel with one MutableLiveData of VideoFullscreenController, which holds no value until a
 * caller sets one.
 */
package com.ss.android.application.article.video.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ss.android.application.article.video.control.VideoFullscreenController

class VideoStateViewModel : ViewModel() {
    val videoState: MutableLiveData<VideoFullscreenController> =
        MutableLiveData<VideoFullscreenController>()
}
