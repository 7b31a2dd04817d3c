package com.ss.android.framework.imageloader.base.listener

import com.ss.android.framework.imageloader.base.callback.ImageLoadCallback

/**
 * The [ImageLoadCallback] under the name that loads of bitmaps and drawables for code outside a
 * view use.
 */
interface ImageLoadListener<T> : ImageLoadCallback<T>
