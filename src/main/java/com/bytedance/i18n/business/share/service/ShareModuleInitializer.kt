/*
 * Init task that connects share reporting to the share library when it runs.
 */
package com.bytedance.i18n.business.share.service

import com.bytedance.i18n.business.share.config.ShareEnvironmentImpl
import com.bytedance.i18n.business.share.report.ShareEventReporter
import com.bytedance.i18n.business.share.service.task.ShareInitTask
import com.ss.i18n.share.manager.ShareManager
import com.ss.i18n.share.manager.ShareReporter

/**
 * Share模块初始化
 */
class ShareModuleInitializer : ShareInitTask {
    /**
     * Sets the ShareReporter environment, then registers a ShareEventReporter with ShareManager.
     * Each execute builds new instances of both.
     */
    override fun execute() {
        // 设置上报环境
        ShareReporter.sEnvironment = ShareEnvironmentImpl()
        // 注册事件上报
        ShareManager.registerListener(ShareEventReporter())
    }
}
