package com.ss.android.application.article.report

import com.ss.android.application.detailcallback.ReportAction
import com.ss.android.application.detailcallback.ReportActionFactory

class ReportHelperProvider : ReportActionFactory {
    override fun create(): ReportAction {
        // Every create() call returns the shared ReportManager instance, not a new action.
        return ReportManager.getInstance()
    }
}
