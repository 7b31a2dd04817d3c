/*
 * Implements SchemeRouter so that it handles nothing: handle returns false whatever uri it is
 * given, and getSchemaInfo returns null, so callers must accept a missing SchemaHandler.
 */
package com.ss.android.application.app.schema.impl

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.ss.android.application.app.schema.api.SchemeRouter
import com.ss.android.buzz.router.SchemaHandler
import com.ss.android.framework.statistic.helper.EventParamHelper

/**
 * No-op implementation
 */
class NoOpSchemeRouter : SchemeRouter {
    override fun handle(context: Context, uri: Uri?, openExtras: Bundle?, paramHelper: EventParamHelper?): Boolean {
        return false
    }

    override fun getSchemaInfo(): SchemaHandler? {
        return null
    }

}
