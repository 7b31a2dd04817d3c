/*
 * Implements PlaybackController as an inert player. Load, play, seek, lifecycle and binding calls
 * have empty bodies, while queries report a fixed idle state: not playing or prepared, zero
 * duration and position, and a null article, view and URL. getAdSource and resetState defer to the
 * interface's defaults through super. The one mutable field is the sharing flag, which setSharing
 * writes, isSharing reads and reset clears.
 */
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
     * Returns false for every context, so this player never reports that it can play.
     */
    override fun canPlay(context: Context): Boolean {
        return false
    }

    override fun getAdSource(): AdSource? {
        return super.getAdSource()
    }

    /**
     * Not an override, since it lacks the modifier; like getVideoHeight, getVideoWidth, hasVideo,
     * isBuffering, isPaused, isPrepared, setLooping, clearSurface and toggleAutoPlay, it is a
     * plain member outside PlaybackController.
     */
    fun getBufferedPercent(): Int {
        return 0
    }

    override fun getArticle(): Article? {
        return null
    }

    override fun getVideoView(): VideoPlayerView? {
        return null
    }

    override fun getEventParamHelper(): EventParamHelper? {
        return null
    }

    override fun getDuration(): Long {
        return 0
    }

    override fun getCurrentPosition(): Long {
        return 0
    }

    fun getVideoHeight(): Int {
        return 0
    }

    override fun getPlayUrl(): String? {
        return null
    }

    fun getVideoWidth(): Int {
        return 0
    }

    fun hasVideo(): Boolean {
        return false
    }

    fun isBuffering(): Boolean {
        return false
    }

    override fun isCompleted(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    fun isPaused(): Boolean {
        return false
    }

    override fun isPlaying(): Boolean {
        return false
    }

    fun isPrepared(): Boolean {
        return false
    }

    override fun pause() {
    }

    /**
     * Ignores the ad, position and loop count; nothing loads, so isPlaying and isPrepared stay
     * false afterwards.
     */
    override fun loadAdVideo(ad: AdSource?, autoPlay: Boolean, sendPlayEvent: Boolean, fromPosition: Int, loopCount: Int) {
    }

    override fun setEventContext(callBack: ArticleEventListener?, article: Article?) {
    }

    /**
     * errorCallback is never invoked, so a caller gets neither playback nor an error for the
     * article.
     */
    override fun loadVideo(article: Article?, fromPosition: Int, loopCount: Int, autoPlay: Boolean, errorCallback: VideoFullscreenController.ControlFilter?) {
    }

    override fun release() {
    }

    /** Nothing was ever loaded, so nothing is released. */
    override fun release(force: Boolean): Boolean {
        return false
    }

    /**
     * Clears only the sharing flag; every other answer is fixed and needs no reset.
     */
    override fun reset() {
        sharing = false
    }

    override fun resetState() {
        super.resetState()
    }

    override fun seekTo(position: Long) {
    }

    /**
     * Returns null for any quality index, since this player has no controller to hand back.
     */
    override fun selectItem(qualityItem: Int): VideoFullscreenController? {
        return null
    }

    fun setLooping(looping: Boolean) {
    }

    override fun setMute(muted: Boolean) {
    }

    override fun updateVideoSize(state: Int, fromPosition: Int, isMuted: Boolean) {
    }

    override fun setPlaybackCallback(listener: PlaybackCallback?) {
    }

    override fun onVisibilityChanged(visible: Boolean) {
    }

    override fun destroy() {
    }

    fun clearSurface() {
    }

    override fun attach(activity: FragmentActivity) {
    }

    override fun bindLayout(layout: ViewGroup?) {
    }

    override fun init(activity: FragmentActivity?, option: VideoConfig?) {
    }

    override fun onResume(context: Context?) {
    }

    override fun onPause(context: Context?) {
    }

    override fun rebind(activity: FragmentActivity?, option: VideoConfig?) {
    }

    fun toggleAutoPlay(play: Boolean): Boolean {
        return false
    }

    override fun getPlayState(): Int {
        return 0
    }

    /** -1, as VideoCenter answers with no current controller. */
    override fun getDisplayMode(): Int {
        return -1
    }

    override fun getPlayerType(): Int {
        return 0
    }

    /**
     * The only query fixed at true, matching a player that never leaves its idle state.
     */
    override fun isIdle(): Boolean {
        return true
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun isReleaseLocked(): Boolean {
        return false
    }

    /**
     * Stays false even after release or destroy, since both have empty bodies and change nothing.
     */
    override fun isReleased(): Boolean {
        return false
    }

    override fun play() {
    }

    /** Whether a share started from this player is open; the share flow sets and reads it. */
    private var sharing = false

    override fun isSharing(): Boolean {
        return sharing
    }

    /**
     * Stores the flag as given; reset is the only other writer of this field.
     */
    override fun setSharing(sharing: Boolean) {
        this.sharing = sharing
    }
}
