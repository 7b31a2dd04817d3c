/*
 * Lets a screen declare whether it needs a trace id, and checks that need against TraceIdStore
 * when the screen is created.
 */
package com.ss.android.article.ugc.trace

import android.os.Bundle
import com.ss.android.article.ugc.trace2.TraceIdStore
import com.ss.android.utils.kit.Logger

interface UgcActiveClient {
    class TraceIdChecker {
        companion object {
            /**
             * Not required gives true. Recreated (saved state present) with no stored id gives
             * true only if restoreTraceId() yields an id. A fresh start gives true only if the
             * store already holds an id. Recreated with an id already stored gives true.
             */
            fun tryCheckTraceId2(client: UgcActiveClient, savedInstanceState: Bundle?): Boolean {
                if (!client.isTraceIdRequired()) {
                    Logger.debug("mdove_UgcTraceIdStore", "IUgcActiveClient tryCheckTraceId() isNeedTraceIdActivity() = false ")
                    return true
                } else if (savedInstanceState != null && TraceIdStore.getTraceId() == null) {
                    Logger.debug("mdove_UgcTraceIdStore", "IUgcActiveClient tryRestoreTraceId")
                    return TraceIdStore.restoreTraceId() != null
                } else if (savedInstanceState == null) {
                    Logger.debug("mdove_UgcTraceIdStore", "IUgcActiveClient savedInstanceState == null")
                    val traceId = TraceIdStore.getTraceId()
                    return traceId != null
                } else {
                    return true
                }
            }
        }


    }

    fun isTraceIdRequired(): Boolean


}
