/*
 * Describes the signals a view passes outward: a callback taking an Int, whether it is shown,
 * progress, duration and loaded URL content. A nested no-op implementation is included.
 */
package com.ss.android.topbuzz.feature.contract

/**
 * 描述callback 之类的View需要想外传递的信息
 */
interface EventListener {
    fun setCallback(listener: (Int) -> Unit)

    /**
     * Discards the listener so it is never invoked, always reports not shown, and ignores every
     * event.
     */
    class NoOpListener : EventListener {
        override fun setCallback(listener: (Int) -> Unit) {
        }

        override fun isShown(): Boolean {
            return false
        }

        override fun onProgress(progress: Int) {
        }

        override fun onDurationChanged(duration: Long) {
        }

        override fun onUrlLoaded(url: String, content: String) {
        }
    }

    fun isShown(): Boolean

    fun onProgress(progress: Int)

    fun onDurationChanged(duration: Long)

    fun onUrlLoaded(url: String, content: String)
}
