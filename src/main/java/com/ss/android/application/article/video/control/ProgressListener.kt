/*
 * Declares a callback that receives a progress value as a Float.
 */
package com.ss.android.application.article.video.control

interface ProgressListener {
    fun onProgress(progress: Float)
}
