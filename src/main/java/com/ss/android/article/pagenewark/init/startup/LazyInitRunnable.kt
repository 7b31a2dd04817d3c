/*
 * Configures the image loader behind double-checked locking on ImageLoaderServiceManager's
 * initialized flag and lock, so concurrent runs configure it once and later runs return after a
 * single read.
 */
package com.ss.android.article.pagenewark.init.startup

import com.bytedance.i18n.business.framework.legacy.service.startup.ImageLoaderInit
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.framework.imageloader.base.ConfigListener
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager

class LazyInitRunnable : Runnable {
    override fun run() {
        if (!ImageLoaderServiceManager.initialized.get()) {
            synchronized(
                ImageLoaderServiceManager.lock
            ) {
                // Checked again under the lock because another thread may have finished
                // configuring while this one waited.
                if (!ImageLoaderServiceManager.initialized.get()) {
                    configureImageLoader()
                    // Set even when no ConfigListener was found, so that case is not retried.
                    ImageLoaderServiceManager.initialized.set(true)
                }
            }
        }
    }

    private fun configureImageLoader() {
        val config = ServiceManager.getServiceOrNull(
            ConfigListener::class.java
        )
        if (config != null) {
            ServiceManager.getService(
                ImageLoaderInit::class.java
            ).initImageLoader(config)
        }
    }
}
