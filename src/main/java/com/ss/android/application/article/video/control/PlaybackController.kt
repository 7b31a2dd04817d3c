package com.ss.android.application.article.video.control

import android.content.Context
import androidx.fragment.app.FragmentActivity

interface PlaybackController : VideoFullscreenController {
    companion object Holder

    /**
     * Returns a VideoFullscreenController, so fullscreen calls can chain straight onto the
     * selection; null for an unknown mode.
     */
    fun selectItem(itemIndex: Int): VideoFullscreenController?

    fun canPlay(context: Context): Boolean

    /** Whether a share started from this player is open (set by setSharing, cleared by reset). */
    fun isSharing(): Boolean

    override fun pause()

    fun attach(activity: FragmentActivity)

    fun release()


    fun setSharing(sharing: Boolean)


    fun reset()
}
