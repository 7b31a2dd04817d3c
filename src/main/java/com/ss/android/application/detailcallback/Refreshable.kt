/*
 * Single-method interface for anything that can be asked to refresh itself.
 */
package com.ss.android.application.detailcallback

interface Refreshable {
    fun refresh()
}
