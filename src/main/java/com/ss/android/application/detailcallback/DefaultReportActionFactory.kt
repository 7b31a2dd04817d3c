/*
 * Returns a new DefaultReportAction on each call, so the reports it creates do nothing.
 */
package com.ss.android.application.detailcallback

class DefaultReportActionFactory : ReportActionFactory {
    override fun create(): ReportAction = DefaultReportAction()
}
