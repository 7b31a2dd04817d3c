package com.ss.android.article.ugc.upload.uploader

import android.content.Context
import com.ss.android.article.ugc.upload.UgcUploadTask

/**
 * @Description 上传器基类。
 */
internal abstract class UploaderBase(val task: UgcUploadTask) {

    abstract fun start(context: Context): Boolean

    abstract fun isPaused(): Boolean

    abstract fun isFinished(): Boolean

    protected val callbacks = mutableListOf<Callback2>()

    /**
     * Adding a callback that is already registered does nothing, so the list never holds
     * duplicates.
     */
    fun addCallback(callback: Callback2) {
        if (callbacks.contains(callback)) {
            return
        }
        callbacks.add(callback)
    }

    interface Callback2{

        fun onFailed(uploader: UploaderBase, e: Throwable)
    }
}
