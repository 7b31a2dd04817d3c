package com.ss.android.framework.retrofit

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientConfig
import com.bytedance.i18n.servicecache.ServiceManager

abstract class TtnetAwareBase {
    /**
     * 0 returns false. 1 calls setEnabled(true) and returns its result. Any other value returns
     * the current isEnabled.
     */
    protected fun useTTnet(enabled: Int = -1): Boolean {
        return when (enabled) {
            //0: ttnet strategy changed, new strategy is not using ttnet
            0 -> false
            //1: ttnet strategy changed, new strategy is using ttnet
            1 -> ServiceManager.getService(NetClientConfig::class.java).setEnabled(true)
            //-1: using old strategy without ttnet strategy changed signal
            else -> ServiceManager.getService(NetClientConfig::class.java).isEnabled
        }
    }

    /**
     * Same as useTTnet(-1): it only reads isEnabled.
     */
    protected fun useTTnetByDefault(): Boolean {
        return useTTnet()
    }
}
