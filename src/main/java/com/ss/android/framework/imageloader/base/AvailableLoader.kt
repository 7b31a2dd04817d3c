package com.ss.android.framework.imageloader.base

/** The image loaders that the app can use, by the name they are kept under. */
enum class AvailableLoader(val value: String) {
    GLIDE("glide")
}
