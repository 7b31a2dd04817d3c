/*
 * Singleton that sends URL opens to a SchemaHandler obtained from the SchemeRouter service. init
 * must run first. Until then the handler is null and the string openUrl returns false. The Uri
 * overload bypasses the handler and calls the router's handle directly.
 */
package com.ss.android.buzz.router

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.schema.api.SchemeRouter
import com.ss.android.framework.statistic.helper.EventParamHelper

class SchemaOpener private constructor() {
    private var handler: SchemaHandler? = null

    fun init() {
        handler = ServiceManager.getService(SchemeRouter::class.java).getSchemaInfo()
    }

    companion object {
        private val TAG = SchemaOpener::class.java.name
        /**
         * The private constructor and private setter keep this the only instance.
         */
        var instance: SchemaOpener = SchemaOpener()
            private set
    }

    fun openUrl(context: Context, openUrl: String, extraBundle: Bundle? = null,
                fromAd: Boolean = false, eventParamHelper: EventParamHelper? = null) : Boolean {

        handler?.also {
            return it.openUrl(context, openUrl, extraBundle, fromAd, eventParamHelper)
        }

        return false
    }

    fun openUrl(context: Context, uri: Uri?, extraBundle: Bundle?, helper: EventParamHelper?) : Boolean {
        return ServiceManager.getService(SchemeRouter::class.java).handle(context, uri, extraBundle, helper)
    }
}
