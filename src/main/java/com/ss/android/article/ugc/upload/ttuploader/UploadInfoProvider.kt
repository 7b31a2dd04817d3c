package com.ss.android.article.ugc.upload.ttuploader

import android.content.Context

/**
 * 提供给uploader 接口
 */
interface UploadInfoProvider {

    /**
     * Cookie for the app's base url, if any.
     * @return cookie string
     */
    fun getCookie2(context: Context): String?

    /**
     * Maps an uploader error code to an error name.
     */
    fun getErrorMessage(error: Long?): String

    /**
     * Reports the pending video upload events.
     */
    fun reportVideoEvents()

    /**
     * Reports the pending image upload events.
     */
    fun reportImageEvents()
}
