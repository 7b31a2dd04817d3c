/*
 * Implements fetchString by delegating to UploaderAuthModel.getAuth, which may suspend for a
 * server refresh.
 */
package com.ss.android.article.ugc.upload.ttuploader.auth

import com.bytedance.i18n.AsyncStringProvider

class UploaderAuthSource : AsyncStringProvider {
    override suspend fun fetchString(): String = UploaderAuthModel.getAuth()
}
