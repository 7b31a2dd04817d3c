/*
 * Video share payload pairing video share parameters with optional accompanying media.
 */
package com.ss.android.application.article.share.refactor.content

import com.ss.android.application.article.share.channel.VideoShareParams

class VideoContent(val videoRequestInfo: VideoShareParams, val media: ShareMedia?) : ShareContent()
