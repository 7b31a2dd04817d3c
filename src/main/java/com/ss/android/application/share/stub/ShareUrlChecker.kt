/*
 * Contract for a URL checker with a reset step and a query for blocked URLs.
 */
package com.ss.android.application.share.stub

interface ShareUrlChecker {
    fun reset()

    fun isBlockedUrl(url: String): Boolean
}
