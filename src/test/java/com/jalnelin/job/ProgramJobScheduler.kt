package com.jalnelin.job

import android.app.job.JobScheduler
import com.bytedance.i18n.business.framework.push.service.PushJobScheduler
import com.bytedance.i18n.servicecache.ServiceManager

/**
 * The scheduler of the program's JobManager: ServiceManager keeps one JobManager for the whole test run, made with
 * the Application of the first test that asked for it, so a test reads that manager's scheduler rather than its own
 * Application's.
 */
fun programJobScheduler(): JobScheduler {
    val platformManager = JobManager::class.java.getDeclaredField("mJobManager").apply { isAccessible = true }
        .get(ServiceManager.getService(PushJobScheduler::class.java))
    return platformManager.javaClass.getDeclaredField("mJobScheduler").apply { isAccessible = true }
        .get(platformManager) as JobScheduler
}
