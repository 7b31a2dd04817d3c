/*
 * Sends a statistic event through the application instance. When WebViewHelper.isEnabled() is
 * true, it first subscribes a listener that logs the event's tag name and JSON.
 */
package com.ss.android.application.article.share.refactor.event

import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.core.WebViewHelper
import com.ss.android.buzz.event.send
import com.ss.android.framework.statistic.model.StatisticEvent2
import com.ss.android.utils.kit.Logger
import org.json.JSONObject

object ShareEventSender {
    fun sendEvent(event: StatisticEvent2){
        if(WebViewHelper.isEnabled()){
            event.observable.subscribe(object : rx.functions.Action1<JSONObject> {
                override fun call(o: JSONObject?) {
                    Logger.log("ShareEventSender", event.getTagName() + "," + o)
                }
            })
        }
        // The event is sent whether or not logging was enabled.
        val application = BaseApplication.getInst()
        event.send(application)
    }
}
