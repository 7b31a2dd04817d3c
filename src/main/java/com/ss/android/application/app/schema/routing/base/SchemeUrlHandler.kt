package com.ss.android.application.app.schema.routing.base

import android.content.Context
import android.net.Uri
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.json.JSONException

/**
 * One handler in the chain that SchemeDispatcher walks; returning false lets the next handler try.
 */
interface SchemeUrlHandler {

    /**
     * @param context the context of call.
     * @param action the action of router.
     * @param uri the url of event
     *
     * @param eventParamHelper to do report.
     * @return true if the action was handled.
     */
    @Throws(JSONException::class)
    fun tryHandle(context: Context, action: String?, uri: Uri, eventParamHelper: EventParamHelper): Boolean
}
