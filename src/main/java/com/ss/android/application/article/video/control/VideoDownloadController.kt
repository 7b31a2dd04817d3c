/*
 * Declares operations on video downloads: starting one for an Article with or without a
 * LogCallback, resuming it, deleting or marking a video by ID, reading its state as an Int, and
 * the argument-free pause, resume, clearAll and refresh.
 */
package com.ss.android.application.article.video.control

import android.content.Context
import com.ss.android.application.article.article.Article
import com.ss.android.utils.callback.LogCallback

interface VideoDownloadController {

    fun downloadWithCallback(context: Context, item: Article, callback: LogCallback?)

    fun download(context: Context, item: Article)

    fun resumeDownload(context: Context, item: Article, callback: LogCallback?)

    fun deleteVideo(videoId: String)

    fun setDownloaded(videoId: String, downloaded: Boolean)

    fun getDownloadState(videoId: String?): Int

    fun pause()

    fun resume()

    fun clearAll()

    fun refresh()
}
