package com.ss.android.framework.imageloader.base.request

/**
 * What a view shows of a picture: its first frame, or all frames of a GIF played in a loop.
 */
enum class ImageFormat {
    STATIC, GIF
}
