/*
 * Instance-based IntStore that forwards every read and write to the shared ProgressStore object,
 * so all delegates see the same values.
 */
package com.ss.android.application.article.video.utils

import com.ss.android.application.article.video.control.IntStore

class ProgressStoreDelegate : IntStore {
    private val store = ProgressStore
    override fun getInt(id: String?, type: Int): Int {
        return store.getInt(id, type)
    }

    override fun putInt(gid: String?, pos: Int, type: Int) {
        store.putInt(gid, pos, type)
    }
}
