/*
 * Starts the share flow for one parsed config. In a coroutine on the fast main dispatcher combined
 * with contextJob(context), it builds a JsWhatsappShareContext, awaits its strategy and executes
 * it.
 */
package com.ss.android.buzz.magic.impl.share2whatsapp

import android.content.Context
import com.ss.android.application.app.schema.SchemeJsBridge
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.contextJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class JsWhatsappShareInterceptor(
    private val jsParam: WhatsAppShareConfig,
    val context: Context,
    val eventParamHelper: EventParamHelper,
    val jsBridge: SchemeJsBridge?,
) {
    fun intercept() {
        CoroutineScope(contextJob(context) + ThreadPools.fastMainDispatcher).launch {
            JsWhatsappShareContext(jsParam, context, eventParamHelper, jsBridge).getShareStrategy().execute()
        }
    }

}
