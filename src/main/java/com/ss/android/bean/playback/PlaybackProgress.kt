/*
 * Immutable playback progress record. Its position field is private.
 */
package com.ss.android.bean.playback

import com.ss.android.buzz.video.VideoCoreModel

class PlaybackProgress(val enabled: Boolean, val key: String, val index: Int,
    val count: Int, private val position: VideoCoreModel.Position?)
