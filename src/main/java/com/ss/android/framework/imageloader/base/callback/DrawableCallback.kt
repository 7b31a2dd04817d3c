package com.ss.android.framework.imageloader.base.callback

import android.graphics.drawable.Drawable

/**
 * The callback of a load into a view, whose pictures are drawables.
 */
interface DrawableCallback : ImageLoadCallback<Drawable>
