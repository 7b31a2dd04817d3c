/*
 * Extension helpers that load images into the app's image views. The first chooses placeholder,
 * cache and corner-radius options for a single URL. The second loads a BzImage model, preferring
 * its local URI over its remote URL list, and sends any failure to the image loader's error
 * monitor.
 */
package com.ss.android.application.app.image

import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.BzImage
import com.ss.android.framework.imageloader.base.BaseImageLoader
import com.ss.android.framework.imageloader.base.ImageLoaderView
import com.ss.android.framework.imageloader.base.request.CornerRadiusConfig
import com.ss.android.framework.imageloader.base.request.ImageFormat
import com.ss.android.uilib.base.SSImageView

fun SSImageView.setImageUrl(uri: String?, placeHolder: Int = 0, skipCache: Boolean = false, radius: FloatArray? = null) {

    // When skipCache is true, radius is ignored and only the placeholder and memory-cache skip are
    // applied.
    if (skipCache) {
        setPlaceholderRes(placeHolder).setSkipMemoryCache().loadUrl(uri)
    } else {
        // Corners are rounded only when exactly eight radii are given; any other length falls back
        // to a plain load. When rounding, a placeholder of 0 is replaced by the default list-page
        // holder.
        if (radius != null && radius.size == 8) {
            setPlaceholderRes(placeHolder).setPostprocessorFlag(CornerRadiusConfig().setRadii(radius)).setPlaceholderRes(if (placeHolder != 0) placeHolder else R.drawable.default_simple_image_holder_listpage).loadUrl(uri)
        } else
            setPlaceholderRes(placeHolder).loadUrl(uri)
    }

}

fun ImageLoaderView.loadModel(
    imageModel: BzImage?
) {
    try {
        if (imageModel != null) {
            // GIF is the only format set explicitly here.
            if (imageModel.isGif) {
                setFormat(ImageFormat.GIF)
            }
            loadSource(imageModel.getThumbUrlImageUrlList())
        }
        val localUri =
            imageModel?.localUri
        // A non-blank local URI wins. With a null model, localUri is null, so the else branch runs
        // with a null URL list.
        if (!localUri.isNullOrBlank()) {
            imageLoader
                .with(this)
                .load(localUri)
                .setOption(_imageOption)
                .setLogExtra(imageModel?.getLogExtraJson())
                .setCallback(_drawableCallback)
                .into(this)
        } else {
            imageLoader
                .with(this).loadUrlList(imageModel?.getUrlImageUrlList()).setOption(_imageOption)
                .setLogExtra(imageModel?.getLogExtraJson())
                .setCallback(_drawableCallback).into(this)
        }
    } catch (e: Throwable) {
        // Any Throwable is reported here instead of being rethrown; when errorMonitor is null, the
        // error is dropped.
        BaseImageLoader.errorMonitor?.reportError(e)
    }
}
