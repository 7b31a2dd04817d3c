package com.ss.android.application.article.share.refactor.content

/**
 * Plain text media
 */
class PlainTextMedia(val shareText: String) : ShareMedia()
