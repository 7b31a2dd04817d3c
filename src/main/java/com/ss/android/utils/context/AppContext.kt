package com.ss.android.utils.context

/**
 * The same service as [com.ss.android.utils.app.AppContext], under the name that its provider
 * implements; one registered provider answers both.
 */
interface AppContext : com.ss.android.utils.app.AppContext
