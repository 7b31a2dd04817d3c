/*
 * Supplies a ReportAction; DefaultReportActionFactory returns a new do-nothing
 * DefaultReportAction.
 */
package com.ss.android.application.detailcallback

interface ReportActionFactory {
    fun create(): ReportAction
}
