/*
 * Gives Java and Kotlin callers one static entry point that asks ServiceManager for the
 * ShareActionsManager on each call.
 */
package com.ss.android.application.article.share.base

import com.bytedance.i18n.servicecache.ServiceManager

object ShareServiceLocator {
    @JvmStatic
    fun getService(): ShareActionsManager {
        return ServiceManager.getService(ShareActionsManager::class.java)
    }
}
