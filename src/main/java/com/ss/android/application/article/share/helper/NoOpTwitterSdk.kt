/*
 * A TwitterSdk whose initialize and reset do nothing; the keys passed in are ignored.
 */
package com.ss.android.application.article.share.helper

import android.content.Context

class NoOpTwitterSdk : TwitterSdk {
    override fun initialize(context: Context, twitterConsumerKey: String, twitterConsumerSecret: String) {

    }

    override fun reset() {

    }
}
