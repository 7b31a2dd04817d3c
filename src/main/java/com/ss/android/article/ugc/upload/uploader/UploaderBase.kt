package com.ss.android.article.ugc.upload.uploader

import android.content.Context
import com.ss.android.article.ugc.upload.UgcUploadTask

/**
 * @Description 上传器基类。
 */
abstract class UploaderBase(val task: UgcUploadTask) {

    abstract fun start(context: Context): Boolean

    abstract fun isPaused(): Boolean

    /** Stops the task; false when it is publishing and can't be stopped. */
    abstract fun stopTask(): Boolean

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

        /** Told of every change of the task's state; [e] is what made it fail, if anything. */
        fun onTaskUpdated(uploader: UploaderBase, e: Throwable?)
    }
}
