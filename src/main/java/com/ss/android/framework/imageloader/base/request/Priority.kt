package com.ss.android.framework.imageloader.base.request

/**
 * How soon a load runs among the others. The order is that of the ImageLoaderView "priority"
 * attribute's values.
 */
enum class Priority {
    NORMAL, HIGH, LOW, IMMEDIATE
}
