/*
 * Sends fire-and-forget command requests to the server and opens schema URLs through SchemaRouter.
 * Requests are throttled to one every five minutes for the whole process, with the stamp kept only
 * in memory and shared by all command types.
 */
package com.ss.android.application.app.core

import android.content.Context
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.schema.SchemaRouter
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.ConfigProvider
import com.ss.android.utils.app.ParamBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object ServerCommandRequest {

    /**
     * Fetched once when the object is first used, then reused for every request URL.
     */
    private val configService = ServiceManager.getService(ConfigProvider::class.java).getConfig()
    private var lastRequestTime = 0L

    fun requestServerCommand(commandType: Int, actionSource: String?) {

        // At most one request every five minutes
        if (System.currentTimeMillis() - lastRequestTime > 300000) {
            // Stamped before the request runs, so a failed request still blocks any other command
            // for five minutes.
            lastRequestTime = System.currentTimeMillis()
            CoroutineScope(ThreadPools.api()).launch {
                // The URL joins apiHost, "/api/", the config's timeout value and the command path,
                // with command_type and, if given, action_source added as parameters.
                val paramsBuilder = ParamBuilder(configService.apiHost + "/api/" + configService.timeout + "/service/command")
                paramsBuilder.addParam("command_type", commandType)
                actionSource?.let { paramsBuilder.addParam("action_source", it) }

                try {
                    ServiceManager.getService(HttpClient::class.java).fetchByUrl(paramsBuilder.toString())
                } catch (e: Exception) {
                    // Request failures are ignored
                }
            }
        }
    }

    fun openSchemaUrl(openUrl: String, eventParamHelper: EventParamHelper?, context: Context?) {
        // A null context opens nothing.
        context?.let { SchemaRouter.getInstance().openSchema(it, openUrl, eventParamHelper) }
    }
}
