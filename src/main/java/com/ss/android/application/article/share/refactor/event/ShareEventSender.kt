package com.ss.android.application.article.share.refactor.event

import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.core.WebViewHelper
import com.ss.android.buzz.event.send
import com.ss.android.framework.statistic.model.StatisticEvent2
import com.ss.android.utils.kit.Logger
import org.json.JSONObject

object ShareEventSender {
    fun sendEvent(event: StatisticEvent2){
        // The logging observer is attached only when WebViewHelper.isEnabled().
        if(WebViewHelper.isEnabled()){
            event.observable.a(object : rx.b.b<Any?> {
                override fun call(o: Any?) {
                    // The cast assumes every emitted value is a JSONObject; anything else,
                    // including null, throws here.
                    Logger.log("ShareEventSender", event.tagName + "," + (o as JSONObject))
                }
            })
        }
        // Sending happens whether or not the logging observer was attached.
        val application = BaseApplication.getInst()
        event.send(application)
    }
}
