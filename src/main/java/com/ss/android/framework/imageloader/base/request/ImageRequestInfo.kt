package com.ss.android.framework.imageloader.base.request

/**
 * A load that was started. Clearing it stops the load and frees what it holds.
 */
interface ImageRequestInfo {
    fun clear()
}
