/*
 * Share payload for a GIF given by URI string, with optional caption and media.
 */
package com.ss.android.application.article.share.refactor.content

class GifContent(val gifUri: String, val media: ShareMedia?, val autoPlay: Boolean, val caption: String?) : ShareContent()
