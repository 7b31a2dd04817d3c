/*
 * Declares integer storage addressed by a nullable key and an index; putInt writes itemIndex
 * there.
 */
package com.ss.android.application.article.video.control

interface IntStore {
    fun getInt(key: String?, index: Int): Int
    fun putInt(key: String?, index: Int, itemIndex: Int)
}
