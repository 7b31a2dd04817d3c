/*
 * Extends DurationListener with progress and step-detail callbacks, where detail may be null; the
 * nested no-op class discards all three notifications.
 */
package com.bytedance.i18n.business.guide.service

interface TimedGuideListener: DurationListener{
    fun onProgress(progress: Int)
    fun onStepDetail(progress: Int, detail: String?)

    class NoopTimedGuideListener : TimedGuideListener {
        override fun onProgress(progress: Int) {

        }

        override fun onStepDetail(progress: Int, detail: String?) {
        }

        override fun onDurationChanged(duration: Long) {
        }
    }
}
