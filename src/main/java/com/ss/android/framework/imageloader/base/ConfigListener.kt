/*
 * Callback that receives the ImageLoaderOption so an implementer can configure it.
 */
package com.ss.android.framework.imageloader.base

interface ConfigListener {

    fun configure(option: ImageLoaderOption)
}
