/*
 * Declares a single no-argument callback invoked for its side effect.
 */
package com.ss.android.application.app.schema.callback

interface ActionCallback {
    fun invoke()
}
