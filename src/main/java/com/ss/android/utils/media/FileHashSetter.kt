package com.ss.android.utils.media

/** A player that is told the hash of the media file it plays (to find the file in its cache). */
interface FileHashSetter {
    fun setFileHash(hash: String?)
}
