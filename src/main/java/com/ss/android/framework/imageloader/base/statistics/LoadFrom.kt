package com.ss.android.framework.imageloader.base.statistics

/** Where a loaded picture came from. */
enum class LoadFrom(val value: String) {
    NETWORK("network"), DISK("disk"), MEMORY("memory")
}
