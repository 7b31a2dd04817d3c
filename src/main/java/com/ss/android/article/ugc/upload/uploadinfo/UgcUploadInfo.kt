package com.ss.android.article.ugc.upload.uploadinfo

import android.os.Parcelable

/**
 * The media of an upload task: images or a video, with what the uploader has returned for them.
 */
interface UgcUploadInfo : Parcelable {
    /**
     * True once every file has been uploaded, so only the publish step is left.
     */
    val isUploadComplete: Boolean
}
