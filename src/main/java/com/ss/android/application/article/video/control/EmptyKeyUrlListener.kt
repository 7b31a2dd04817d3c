/*
 * Implements KeyUrlListener by ignoring every key and URL it receives.
 */
package com.ss.android.application.article.video.control

class EmptyKeyUrlListener : KeyUrlListener {
    override fun onKeyUrl(key: String, url: String) {
        // No-op
    }
}
