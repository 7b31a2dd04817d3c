/*
 * Declares cache handling for an app Context: a size delivered through an IPackageStatsObserver
 * callback or returned as a Long, a clearable check, and file-list filtering and per-file sizing.
 */
package com.bytedance.i18n.business.framework.legacy.service.cache

import android.content.Context
import android.content.pm.IPackageStatsObserver
import java.io.File

interface CacheManager {
    fun computeSize(context: Context, observer: IPackageStatsObserver)

    fun getCacheSize(context: Context): Long

    fun getCallback(): TimeRange

    fun isClearable(context: Context): Boolean

    fun getCleanableFiles(context: Context, files: MutableList<File>): List<File>

    fun getFileSize(file: File): Long

    fun filterCacheFiles(context: Context, files: MutableList<File>): List<File>
}
