/*
 * Callback the report fragment invokes when its more button is tapped.
 */
package com.ss.android.buzz.ad

interface AdReportListener {
    fun onMoreClicked()
}
