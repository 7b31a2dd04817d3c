package com.ss.android.framework.imageloader.base.listener

/**
 * The [com.ss.android.framework.imageloader.base.callback.DrawableCallback] under the listener
 * package's name.
 */
interface DrawableCallback : com.ss.android.framework.imageloader.base.callback.DrawableCallback
