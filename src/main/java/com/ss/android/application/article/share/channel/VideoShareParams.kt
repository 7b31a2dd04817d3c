/*
 * Video share payload. videoId, downloadHitStr and enableDownload must be given; the other fields
 * have defaults.
 */
package com.ss.android.application.article.share.channel

class VideoShareParams constructor(val videoId: String,
                                   val imageUrl: String? = "",
                                   val downloadHitStr: String,
                                   val duration: Int = 0,
                                   val enableDownload: Boolean,
                                   val coverUrl: String? = null)
