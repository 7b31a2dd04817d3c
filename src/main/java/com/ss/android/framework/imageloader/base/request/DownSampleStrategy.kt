package com.ss.android.framework.imageloader.base.request

/**
 * How a big picture is decoded smaller for its view: at most or at least the view's size, or by
 * the app's own power-of-two sample size (DEFAULT), which also keeps pictures under the size cap.
 */
enum class DownSampleStrategy {
    AT_MOST, AT_LEAST, DEFAULT
}
