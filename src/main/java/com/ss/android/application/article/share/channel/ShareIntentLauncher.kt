/*
 * Starts a share from an Activity to a channel named by string, and reports the outcome to a
 * ShareCallback.
 */
package com.ss.android.application.article.share.channel

import android.app.Activity

interface ShareIntentLauncher {
    fun launch(activity: Activity, directShareChannelName: String,
               callback: ShareCallback, supportsImageShare: Boolean)
}
