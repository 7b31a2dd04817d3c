/*
 * URL checker that keeps no state. reset does nothing, and no URL is ever reported as blocked.
 */
package com.ss.android.application.share.stub

class NoOpShareUrlChecker: ShareUrlChecker {
    override fun reset() {

    }

    override fun isBlockedUrl(url: String): Boolean {
        return false
    }
}
