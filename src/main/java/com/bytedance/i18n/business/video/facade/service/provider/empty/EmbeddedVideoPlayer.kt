package com.bytedance.i18n.business.video.facade.service.provider.empty

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.ss.android.application.app.core.ArticleEventListener
import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.video.PlaybackCallback
import com.ss.android.application.article.video.VideoConfig
import com.ss.android.application.article.video.control.PlaybackController
import com.ss.android.application.article.video.control.VideoFullscreenController
import com.ss.android.application.article.video.control.VideoPlayerView
import com.ss.android.framework.statistic.helper.EventParamHelper

/** Player that does nothing; every query returns an empty value. */
class EmbeddedVideoPlayer : PlaybackController {
    /**
     * No context can play; the play methods below ignore their arguments anyway.
     */
    override fun canPlay(context: Context): Boolean {
        return false
    }

    /**
     * Unlike the other queries, this runs the interface's default body, so the result is set by
     * PlaybackController, not by this class.
     */
    override fun getAdInfo(): AdSource? {
        return super.getAdInfo()
    }

    override fun getBufferedPercent(): Int {
        return 0
    }

    override fun getCurrentArticle(): Article? {
        return null
    }

    override fun getPlaybackController(): VideoPlayerView? {
        return null
    }

    override fun getEventHelper(): EventParamHelper? {
        return null
    }

    /**
     * Duration and position are both 0, so position / duration in Long arithmetic throws
     * ArithmeticException; check for zero first.
     */
    override fun getDurationMs(): Long {
        return 0
    }

    override fun getPosition(): Long {
        return 0
    }

    override fun getVideoHeight(): Int {
        return 0
    }

    override fun getVideoUrl(): String? {
        return null
    }

    override fun getVideoWidth(): Int {
        return 0
    }

    override fun hasVideo(): Boolean {
        return false
    }

    override fun isBuffering(): Boolean {
        return false
    }

    override fun isCompleted(): Boolean {
        return false
    }

    override fun isFullscreen(): Boolean {
        return false
    }

    override fun isPaused(): Boolean {
        return false
    }

    override fun isPlaying(): Boolean {
        return false
    }

    override fun isPrepared(): Boolean {
        return false
    }

    override fun pause() {
    }

    /**
     * Ignores the ad, position and loop count; nothing starts.
     */
    override fun playAdArticle(ad: AdSource, autoPlay: Boolean, sendPlayEvent: Boolean, fromPosition: Int, loopCount: Int) {
    }

    override fun playArticle(callBack: ArticleEventListener, article: Article) {
    }

    /**
     * The article is ignored and errorCallback is never called, so callers get no failure signal.
     */
    override fun playArticleWithListener(article: Article, fromPosition: Int, loopCount: Int, autoPlay: Boolean, errorCallback: VideoFullscreenController.ControlFilter) {
    }

    override fun release() {
    }

    override fun release2() {
    }

    override fun reset() {
    }

    /**
     * Runs the interface default rather than doing nothing, so this may have effects where reset()
     * has none.
     */
    override fun resetPlayer() {
        super.resetPlayer()
    }

    override fun seekTo(position: Long) {
    }

    /**
     * No quality switch takes place; every index gives null.
     */
    override fun selectItem(qualityItem: Int): VideoFullscreenController? {
        return null
    }

    override fun setLooping(looping: Boolean) {
    }

    override fun setMuted(muted: Boolean) {
    }

    override fun setPlaybackState(state: Int, fromPosition: Int, isMuted: Boolean) {
    }

    /**
     * The listener is dropped, so no playback callbacks ever arrive from this player.
     */
    override fun setPlayerListener(listener: PlaybackCallback) {
    }

    override fun setVisible(visible: Boolean) {
    }

    override fun stopPlayback() {
    }

    override fun clearSurface() {
    }

    override fun attach(activity: FragmentActivity) {
    }

    override fun attachContainer(layout: ViewGroup) {
    }

    override fun bindActivityWithConfig(activity: FragmentActivity, option: VideoConfig) {
    }

    override fun onContextChanged(context: Context) {
    }

    override fun onContextDetached(context: Context) {
    }

    override fun rebindActivity(activity: FragmentActivity, option: VideoConfig) {
    }

    /**
     * Stores nothing and returns false for either argument.
     */
    override fun toggleAutoPlay(play: Boolean): Boolean {
        return false
    }
}
