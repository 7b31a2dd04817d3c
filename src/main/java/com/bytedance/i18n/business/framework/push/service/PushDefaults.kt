/*
 * Declares a retry count query and a reset, with Default as an implementation that does nothing.
 */
package com.bytedance.i18n.business.framework.push.service

import android.content.Context

interface PushDefaults {
    fun getRetryCount(appContext: Context, defaultRetry: Int, allowAd: Boolean): Int

    fun reset()

    class Default : PushDefaults {
        override fun reset() {
        }

        override fun getRetryCount(context: Context, defaultRetry: Int, allowAd: Boolean): Int {
            // Default ignores context, defaultRetry and allowAd, and returns 0 for every input.
            return 0
        }
    }

    companion object

}
