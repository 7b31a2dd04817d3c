/*
 * Merges eight IMediaPlayer listener interfaces into one type, so a single object can be
 * registered for buffering, completion, error, event, info, prepare, seek and size callbacks. It
 * also adds player reset, state change, progress and start callbacks. Restating the overrides
 * fixes the IMediaPlayer parameter as nullable in those callbacks for implementers.
 */
package com.ss.android.application.article.video

import tv.danmaku.ijk.media.player.IMediaPlayer

interface VideoPlayerListener : IMediaPlayer.OnBufferingUpdateListener,
    IMediaPlayer.OnCompletionListener,
    IMediaPlayer.OnErrorListener,
    IMediaPlayer.OnEventListener,
    IMediaPlayer.OnInfoListener,
    IMediaPlayer.OnPreparedListener,
    IMediaPlayer.OnSeekCompleteListener,
    IMediaPlayer.OnVideoSizeChangedListener {

  fun onPlayerReset(mp: IMediaPlayer?)
  fun onPlayerStateChange(mp: IMediaPlayer?, state: Int)
  fun onProgressUpdate(mp: IMediaPlayer?, currentPosition: Long, remainingTime: Long)
  fun onPlayerStart(mp: IMediaPlayer?)

  override fun onBufferingUpdate(mp: IMediaPlayer?, percent: Int)

  override fun onCompletion(mp: IMediaPlayer?)

  override fun onError(mp: IMediaPlayer?, what: Int, extra: Int): Boolean

  override fun onInfo(mp: IMediaPlayer?, what: Int, extra: Int): Boolean

  override fun onPrepared(mp: IMediaPlayer?)

  override fun onSeekComplete(mp: IMediaPlayer?)

  override fun onVideoSizeChanged(mp: IMediaPlayer?, width: Int, height: Int, sarNum: Int, sarDen: Int)
}
