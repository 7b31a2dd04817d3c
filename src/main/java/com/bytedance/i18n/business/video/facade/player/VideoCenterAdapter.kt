/*
 * Adapts VideoCenter to the PlaybackController interface so player code can depend on that
 * interface. Every method and property forwards straight to one VideoCenter held by the adapter,
 * with no state or checks of its own. That VideoCenter is fetched through getInstance when the
 * adapter is built. As a result, attach, bind and rebind calls that give it an activity, container
 * or listener act on that object and are seen by later playback calls. Most names match one to
 * one, but setPosition maps to seekTo and hasVideo to a hasVideo() call.
 */
package com.bytedance.i18n.business.video.facade.player

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.ss.android.application.app.core.ArticleEventListener
import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.video.PlaybackCallback
import com.ss.android.application.article.video.VideoCenter
import com.ss.android.application.article.video.VideoConfig
import com.ss.android.application.article.video.control.PlaybackController
import com.ss.android.application.article.video.control.VideoFullscreenController
import com.ss.android.application.article.video.control.VideoPlayerView
import com.ss.android.framework.statistic.helper.EventParamHelper

class VideoCenterAdapter : PlaybackController {
    /**
     * Taken once at construction and never swapped, so all calls made through this adapter act on
     * the same VideoCenter.
     */
    private val videoCenter: VideoCenter = VideoCenter.getInstance()

    override fun setLooping(isLooping: Boolean) {
        videoCenter.setLooping(isLooping)
    }

    override fun attach(activity: FragmentActivity) {
        videoCenter.attach(activity)
    }

    override fun playArticle(listener: ArticleEventListener?, article: Article?) {
        videoCenter.playArticle(listener, article)
    }

    /**
     * release2 and release below forward to two separate VideoCenter methods of the same names;
     * the adapter does not choose between them.
     */
    override fun release2() {
        videoCenter.release2()
    }

    override fun setPosition(position: Long) {
        // Setting a position moves playback by passing the value unchanged to seekTo, rather than
        // storing it in the adapter.
        videoCenter.seekTo(position)
    }

    override fun isPlaying(): Boolean {
        return videoCenter.isPlaying
    }

    override fun setPlaybackState(state: Int, reason: Int, fsm: Boolean) {
        // state, reason and fsm pass through unchanged; their meaning and allowed values belong to
        // VideoCenter and are not checked here.
        videoCenter.setPlaybackState(state, reason, fsm)
    }

    override fun attachContainer(container: ViewGroup?) {
        videoCenter.attachContainer(container)
    }

    override fun playAdArticle(adSource: AdSource?, updatePosition: Boolean, isDetailView: Boolean, videoWidth: Int, videoHeight: Int) {
        videoCenter.playAdArticle(adSource, updatePosition, isDetailView, videoWidth, videoHeight)
    }

    override fun canPlay(context: Context): Boolean {
        return videoCenter.canPlay(context)
    }

    override fun setMuted(muted: Boolean) {
        videoCenter.setMuted(muted)
    }

    /**
     * Each property below is read from VideoCenter on every access and never cached, so values
     * such as position and isPaused reflect the player at the moment of the read.
     */
    override val currentArticle: Article?
        get() = videoCenter.currentArticle

    override val playbackController: VideoPlayerView?
        get() = videoCenter.playbackController

    override val bufferedPercent: Int
        get() = videoCenter.bufferedPercent

    override fun setVisible(visible: Boolean) {
        videoCenter.setVisible(visible)
    }

    override val position: Long
        get() = videoCenter.position

    override val eventHelper: EventParamHelper?
        get() = videoCenter.eventHelper

    override val videoWidth: Int
        get() = videoCenter.videoWidth

    override val videoHeight: Int
        get() = videoCenter.videoHeight

    override val durationMs: Long
        get() = videoCenter.durationMs

    override val videoUrl: String?
        get() = videoCenter.videoUrl

    override val isCompleted: Boolean
        get() = videoCenter.isCompleted

    override val isFullscreen: Boolean
        get() = videoCenter.isFullscreen

    override val isPrepared: Boolean
        get() = videoCenter.isPrepared

    override val isBuffering: Boolean
        get() = videoCenter.isBuffering

    override val isPaused: Boolean
        get() = videoCenter.isPaused

    override fun stopPlayback() {
        videoCenter.stopPlayback()
    }

    override fun clearSurface() {
        videoCenter.clearSurface()
    }

    override fun reset() {
        videoCenter.reset()
    }

    override fun pause() {
        videoCenter.pause()
    }

    override fun selectItem(clickedPosition: Int): VideoFullscreenController? {
        return videoCenter.selectItem(clickedPosition)
    }

    override fun release() {
        videoCenter.release()
    }

    override fun rebindActivity(activity: FragmentActivity?, config: VideoConfig?) {
        videoCenter.rebindActivity(activity, config)
    }

    override fun bindActivityWithConfig(activity: FragmentActivity?, config: VideoConfig?) {
        videoCenter.bindActivityWithConfig(activity, config)
    }

    override fun setPlayerListener(listener: PlaybackCallback?) {
        videoCenter.setPlayerListener(listener)
    }

    override fun onContextDetached(context: Context?) {
        videoCenter.onContextDetached(context)
    }

    override fun onContextChanged(context: Context?) {
        videoCenter.onContextChanged(context)
    }

    override val hasVideo: Boolean
        get() = videoCenter.hasVideo()

    override fun playArticleWithListener(article: Article?, playStage: Int, playOrigin: Int, updatePosition: Boolean, listener: VideoFullscreenController.ControlFilter?) {
        videoCenter.playArticleWithListener(article, playStage, playOrigin, updatePosition, listener)
    }

    override fun toggleAutoPlay(isAuto: Boolean): Boolean {
        // Returns whatever boolean VideoCenter gives back for the toggle.
        return videoCenter.toggleAutoPlay(isAuto)
    }
}
