package com.ss.android.framework.imageloader.base.request

/**
 * The pixel format pictures are decoded to: full colour with alpha, or half the memory without.
 */
enum class ImageDecodeFormat {
    PREFER_ARGB_8888, PREFER_RGB_565
}
