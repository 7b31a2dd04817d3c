/*
 * Looks up the downloader, monitor and statistics listener implementations from the service
 * manager once, when the object is first used. Java callers get the downloader through a static
 * accessor.
 */
package com.ss.android.framework.image.service

import com.bytedance.i18n.servicecache.ServiceManager

object ImageServices {
    public val downloader =  ServiceManager.getService(ImageFileDownloader::class.java)

    public val monitor =  ServiceManager.getService(ImageMonitor::class.java)

    private val statisticsListener =  ServiceManager.getService(StatisticsListener::class.java)

    @JvmStatic
    fun getInstance(): ImageFileDownloader = downloader
}
