package com.ss.android.application.app.schema.api

/**
 * A single completion signal, with no success flag or result passed.
 */
interface SchemaCallback {
    /**
     * Trigger if the open process complete.
    */
    fun onComplete()
}
