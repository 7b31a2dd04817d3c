/*
 * Declares handling a nullable Uri with optional extras and event params, returning whether it was
 * handled, plus an optional SchemaHandler.
 */
package com.ss.android.application.app.schema.api

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.ss.android.buzz.router.SchemaHandler
import com.ss.android.framework.statistic.helper.EventParamHelper

interface SchemeRouter {
    fun handle(context: Context, uri: Uri?, openExtras: Bundle?, paramHelper: EventParamHelper?): Boolean
    fun getSchemaInfo(): SchemaHandler?
}
