/*
 * Contract for setting up a Twitter client with consumer credentials and for resetting it.
 */
package com.ss.android.application.article.share.helper

import android.content.Context

interface TwitterSdk {

    fun initialize(context: Context, twitterConsumerKey: String, twitterConsumerSecret: String)

    fun reset()
}
