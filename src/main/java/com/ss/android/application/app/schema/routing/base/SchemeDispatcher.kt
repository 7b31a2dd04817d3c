/*
 * Routes a scheme action by offering it to each SchemeUrlHandler that ServiceManager yields, in
 * iteration order. The first handler that returns true ends the search, and later handlers never
 * see the action. Handler order therefore decides which handler wins when two handlers accept the
 * same action.
 */
package com.ss.android.application.app.schema.routing.base

import android.content.Context
import android.net.Uri
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.json.JSONException

object SchemeDispatcher {

    @Throws(JSONException::class)
    fun dispatch(context: Context, action: String?, uri: Uri, eventParamHelper: EventParamHelper): Boolean {
        val iterator = ServiceManager.iterator(SchemeUrlHandler::class.java)
        while (iterator.hasNext()) {
            val schemeUrlHandler = iterator.next()
            // A JSONException thrown by a handler propagates out of dispatch, and the remaining
            // handlers are skipped.
            if (schemeUrlHandler.tryHandle(context, action, uri, eventParamHelper)) {
                return true
            }
        }
        // Reached when no handler accepts the action, including when none are registered.
        return false
    }

}
