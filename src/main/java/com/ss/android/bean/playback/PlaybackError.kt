/*
 * Immutable record of a playback failure. Every field is private and has no accessor.
 */
package com.ss.android.bean.playback

import com.ss.android.buzz.video.VideoCoreModel

class PlaybackError(private val error: Throwable, private val message: String?, private val position: VideoCoreModel.Position?, private val retryable: Boolean)
