/*
 * Wraps an Int passed as videoId and returns it unchanged from getLevel.
 */
package com.ss.android.application.article.video.event

class Quality(private val videoId: Int) {

    companion object

    fun getLevel() = videoId

}
