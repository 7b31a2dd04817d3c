/*
 * Only refresh moves the work to a pool thread. A direct call to registerSubscribers runs on the
 * caller's thread. The synchronized method and the volatile started flag make the setup body run
 * at most once, however often refresh is called.
 */
package com.ss.android.framework.eventbus

import com.bytedance.i18n.business.framework.legacy.service.startup.Refreshable
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.network.threadpool.ThreadPools2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.meta.SubscriberInfoIndex

/**
 * Sets up the EventBus once, on a pool thread, with every SubscriberInfoIndex that ServiceManager provides.
 */
class EventBusInitializer : Refreshable {

    @Volatile
    private var started : Boolean = false

    override fun refresh() {
        ThreadPools2.execute(Runnable {
            registerSubscribers()
        })
    }

    @Synchronized
    fun registerSubscribers() {
        if (started) return
        // The flag is set before the bus is built. If building or installing throws, the error is
        // reported and the setup is never tried again.
        started = true
        try {
            EventBus.builder().apply {
                ServiceManager.iterator(SubscriberInfoIndex::class.java).asSequence().forEach {
                    addIndex(it)
                }
            }.installDefaultEventBus()
        } catch (e: Throwable) {
            ThrowableReporter.reportSafely(e)
        }
    }
}
