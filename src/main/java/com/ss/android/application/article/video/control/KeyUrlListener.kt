/*
 * Declares a callback that receives a key together with its URL.
 */
package com.ss.android.application.article.video.control

interface KeyUrlListener {
    fun onKeyUrl(key: String, url: String)
}
