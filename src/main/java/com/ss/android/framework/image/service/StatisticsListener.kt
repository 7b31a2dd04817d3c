package com.ss.android.framework.image.service

import com.ss.android.framework.imageloader.base.statistics.RequestMonitor

/**
 * Hears how picture loads end, for the picture_load statistics.
 */
interface StatisticsListener : RequestMonitor
