package com.ss.android.utils

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * Holds a Boolean in LiveData and can be written from any thread.
 */
object MainThreadFlag {
    private val flag = MutableLiveData<Boolean>()

    private fun setFlagDirect(value: Boolean) {
        flag.postValue(value)
    }

    fun setFlag(value: Boolean) {
        // On the main thread the value is set at once. From other threads it is posted and applied
        // later on the main thread, so several posts in a row may leave only the last value.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            flag.setValue(value)
        } else {
            setFlagDirect(value)
        }
    }
}
