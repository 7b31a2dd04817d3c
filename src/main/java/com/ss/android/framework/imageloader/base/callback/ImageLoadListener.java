package com.ss.android.framework.imageloader.base.callback;

/**
 * The {@link com.ss.android.framework.imageloader.base.listener.ImageLoadListener} under the
 * callback package's name.
 */
public interface ImageLoadListener<T> extends com.ss.android.framework.imageloader.base.listener.ImageLoadListener<T> {
}
