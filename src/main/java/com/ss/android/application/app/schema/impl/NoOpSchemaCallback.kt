/*
 * Implements SchemaCallback with an onComplete that does nothing when called.
 */
package com.ss.android.application.app.schema.impl

import com.ss.android.application.app.schema.api.SchemaCallback

/**
 * No-op implementation
 */
class NoOpSchemaCallback : SchemaCallback {
    override fun onComplete() = Unit
}
