/*
 * Builds the Glide loader when configuration arrives and stores it in the service manager under
 * the GLIDE key, replacing any loader kept there before.
 */
package com.ss.android.framework.imageloader.glideloader

import com.ss.android.framework.imageloader.base.AvailableLoader
import com.ss.android.framework.imageloader.base.ConfigListener
import com.ss.android.framework.imageloader.base.ImageLoaderOption
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager

class GlideLoaderInitializer : ConfigListener{
    override fun configure(imageLoaderOption: ImageLoaderOption) {
        val loader = GlideLoaderBuilder(imageLoaderOption).build()
        ImageLoaderServiceManager.instance.loaders[AvailableLoader.GLIDE.value] = loader
    }

}
