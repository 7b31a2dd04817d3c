/*
 * Gates the TTNet service on the dynamic feature "cronet_dynamic". installCronet starts that
 * install whenever the feature is missing, and getTTNetService returns null until the feature is
 * installed.
 */
package com.ss.android.framework.retrofit.config

import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.ttnet_wrapper.service.TTNetService
import com.ss.android.commons.dynamic.installer.DynamicInstaller

object CronetHelper {

    @JvmStatic
    fun installCronet() {
        if (!DynamicInstaller.isFeatureInstalled("cronet_dynamic")) {
            DynamicInstaller.startInstall("cronet_dynamic")
        }
    }

    @JvmStatic
    fun isCronetInstalled(): Boolean {
        return DynamicInstaller.isFeatureInstalled("cronet_dynamic")
    }

    @JvmStatic
    fun getTTNetService(): TTNetService? {
        if (isCronetInstalled()) {
            // The result is nullable even once the feature is installed.
            return ServiceManager.getServiceOrNull(TTNetService::class.java)
        }
        return null
    }

}
