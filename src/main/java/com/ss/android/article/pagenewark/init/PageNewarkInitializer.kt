/*
 * Hooks application lifecycle callbacks to three startup chains: the init3 manager (aliased
 * TaskChain), the init2 InitTaskManager and InitializerChain. onApplicationCreate fills the init3
 * chain and starts it with init2. initAfterMainProcess does the same for the init2 manager, in the
 * main process only, and initServices does so for InitializerChain. The two callbacks without an
 * Application only call load with a fixed feature name, each on one manager.
 */
package com.ss.android.article.pagenewark.init

import android.app.Application
import com.bytedance.i18n.business.framework.init.service.ApplicationLifecycleListener
import com.ss.android.article.pagenewark.init.initializer.AppsFlyerInitializer
import com.ss.android.article.pagenewark.init.initializer.DebugInitializer
import com.ss.android.article.pagenewark.init.initializer.EmptyInitializer
import com.ss.android.article.pagenewark.init.initializer.InitializerChain
import com.ss.android.article.pagenewark.init.initializer.PageTrackerInitializer
import com.ss.android.article.pagenewark.init.initializer.ServiceInitializer
import com.ss.android.article.pagenewark.init.initializer.UtilsInitializer
import com.ss.android.article.pagenewark.init.startup.StartupInitializer
import com.ss.android.article.pagenewark.init2.DelayedInitTask
import com.ss.android.article.pagenewark.init2.DnsPrefetchInitializer
import com.ss.android.article.pagenewark.init2.InitTaskManager
import com.ss.android.article.pagenewark.init2.LocationInitTask
import com.ss.android.article.pagenewark.init2.MainInitTask
import com.ss.android.article.pagenewark.init2.ServiceStartupTask
import com.ss.android.article.pagenewark.init2.ServiceWarmupTask
import com.ss.android.article.pagenewark.init2.ShareSdkInitTask
import com.ss.android.article.pagenewark.init2.SocialSdkInitializer
import com.ss.android.article.pagenewark.init2.ThreadPoolInitTask
import com.ss.android.article.pagenewark.init3.AppFrameworkInitTask
import com.ss.android.article.pagenewark.init3.FrameworkInitTask
import com.ss.android.article.pagenewark.init3.MonitorInitTask
import com.ss.android.article.pagenewark.init3.InitTaskManager as TaskChain
import com.ss.android.utils.ProcessCheck

class PageNewarkInitializer : ApplicationLifecycleListener {
    override fun onBootFinished() {
        // This is the init2 InitTaskManager, not the aliased init3 one, despite the shared class
        // name.
        InitTaskManager.getInstance().load("bootFinished")
    }

    override fun onMonitorApplicationInit() {
        // Here the name resolves to the init3 manager through the TaskChain import alias.
        TaskChain.getInstance().load("monitorApplicationInit")
    }

    override fun onApplicationCreate(app: Application) {
        // Tasks are added in this order. The Boolean second argument carries a process check:
        // ServiceWarmupTask is tied to main or secondary processes, FrameworkInitTask to the main
        // process alone, and the rest have no check.
        TaskChain.getInstance()
            .addTask(StartupInitializer())
            .addTask(AppFrameworkInitTask())
            .addTask(ServiceWarmupTask(),
                ProcessCheck.instance.isMainProcess() || ProcessCheck.instance.isSecondaryProcess)
            .addTask(FrameworkInitTask(), ProcessCheck.instance.isMainProcess())
            .addTask(MonitorInitTask())
            .init2(app)
    }

    override fun initAfterMainProcess(app: Application) {
        // Other processes get none of the tasks below.
        if (!ProcessCheck.instance.isMainProcess()) {
            return
        }

        InitTaskManager.getInstance()
            .addTask(LocationInitTask())
            .addTask(ThreadPoolInitTask())
            .addTask(MainInitTask())
            .addTask(ShareSdkInitTask())
            .addTask(DelayedInitTask())
            .addTask(ServiceStartupTask())
            .addTask(SocialSdkInitializer())
            .addTask(DnsPrefetchInitializer())
            .init2(app)
    }

    override fun initServices(app: Application) {
        // Initializers are added in this order with no process check, then the chain starts with
        // app.
        InitializerChain.getInstance()
            .addInitializer(DebugInitializer())
            .addInitializer(UtilsInitializer())
            .addInitializer(PageTrackerInitializer())
            .addInitializer(AppsFlyerInitializer())
            .addInitializer(ServiceInitializer())
            .addInitializer(EmptyInitializer())
            .init2(app)
    }
}
