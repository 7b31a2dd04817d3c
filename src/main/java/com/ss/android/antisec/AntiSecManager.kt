/*
 * Connects the app to the security SDK through an AntiSecProvider. init checks that the feature is
 * enabled and times one call to updateParams. updateParams checks the IDs, then updates the SDK in
 * a coroutine. The SDK instance is created on the first update that gets past the ID check and is
 * then reused. Later calls only push fresh region, session and IDs.
 */
package com.ss.android.antisec

import android.content.Context
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.kit.Logger
import com.ss.sys.ces.out.ISdk
import com.ss.sys.ces.out.StcSDKFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AntiSecManager : AntiSecBridge {

    /**
     * Null until the first update coroutine runs; it is shared by every later update.
     */
    private var sdk: ISdk? = null

    override fun resolveStatus(code: Int): Int {
        // With the companion values 0, 2 and 3, known codes map to themselves and any other code
        // falls back to the retry value, e.g. 1 → 2 and 7 → 2.
        return when (code) {
            AntiSecBridge.codeNormal -> 0
            AntiSecBridge.codeRetry -> 2
            AntiSecBridge.codeBlocked -> 3
            else -> 2
        }
    }

    override fun init(context: Context, provider: AntiSecProvider) {
        if (!provider.isEnabled()) {
            return
        }
        val initTime = System.currentTimeMillis()
        Logger.log("AntiSecManager", "start---initTime: $initTime")
        updateParams(provider, context)
        // The timed span covers only the updateParams call. The SDK work runs in the launched
        // coroutine, so whether it is counted depends on the dispatcher.
        val endTime = System.currentTimeMillis()
        Logger.log("AntiSecManager", "end---initTime: $endTime ------duration: ${endTime - initTime}")
    }

    override fun updateParams(provider: AntiSecProvider, context: Context) {
        val did = provider.getDid() ?: ""
        val iid = provider.getInstallId() ?: ""
        // A null ID becomes "", and only both being empty skips the update. For example, did "123"
        // with a null install ID still goes on and calls setParams("123", "").
        if (did.isEmpty() && iid.isEmpty()) {
            Logger.log("AntiSecManager", "did and iid is empty----")
            return
        }

        Logger.log("AntiSecManager", "start--update----")
        CoroutineScope(ThreadPools.immediateDispatcher).launch {
            // Uses the application context so the SDK does not hold the caller's Context.
            if (sdk == null) {
                sdk = StcSDKFactory.getSDK(context.applicationContext, provider.getAppId())
            }
            // Region and session are set before the IDs on every update, not only on the first
            // one.
            sdk?.apply {
                SetRegionType(provider.getRegionType())
                setSession(provider.getSession())
                setParams(did, iid)
            }
            Logger.log("AntiSecManager", "end--update----")
        }
    }

}
