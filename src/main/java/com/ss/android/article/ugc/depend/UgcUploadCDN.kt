package com.ss.android.article.ugc.depend

/**
 * The upload clusters the uploader can send files to, by region.
 */
enum class UgcUploadCDN(val fileHost: String, val videoHost: String) {
    SG("upload-sg.media-cdn.example", "vod-sg.media-cdn.example"),
    VA("upload-va.media-cdn.example", "vod-va.media-cdn.example")
}
