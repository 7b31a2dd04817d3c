/*
 * Contract for any object that can supply a Context through getCtx.
 */
package com.ss.android.buzz

import android.content.Context

interface BzContextHolder<T> {
    fun getCtx(): Context
}
