/*
 * Callback contract that supplies an optional context and receives reported exceptions.
 */
package com.ss.android.callback

import android.content.Context

interface ContextErrorHandler {

    fun getContext() : Context?

    fun onError(exception: Exception)
}
