/*
 * Wraps an IMediaPlayer that is chosen at runtime and ties it to a render surface. Callers pass in
 * a source through setUrl, setDirectUrl or setVideoModel and attach a VideoPlayerView. Each of
 * these paths ends in prepare, which does nothing until onSurfaceCreated has stored a surface; it
 * then creates or rebinds the player, applies the source and starts async preparation. The one
 * playerEventListener receives every player callback, adds its own handling on prepare and
 * completion, and forwards to the listener given to setListener. Once prepared or started, a
 * main-looper handler reports progress every 200 ms; pause, completion and release stop it.
 */
package com.ss.android.application.article.video

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.ViewGroup
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.video.control.VideoPlayerView
import com.ss.android.application.article.video.utils.PlayPositionCache
import com.ss.android.buzz.BuzzSPModel
import org.json.JSONArray
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.entity.VideoModelProxy

/**
 * Subclasses supply the context, tag and looping flag used when the player is built; duration,
 * position, mute and player type here override the parent's contract.
 */
abstract class AbstractVideoPlayer : AbstractVideoPlayer2() {
    /**
     * Starts at 2 and is replaced in prepare by the type the provider returns. Type 2 gets the tag
     * and the creation-time mute; other types get mute on prepare and a direct start in resume.
     */
    @JvmField
    protected var playerType = 2

    override fun getPlayerType(): Int = playerType

    abstract val context2: Context

    val isResumeOnAttach: Boolean
        get() = resumeOnAttach

    private var mediaPlayer: IMediaPlayer? = null
    private var listener: VideoPlayerListener? = null
    private var videoUrl: String? = null
    private var videoModel: VideoModelProxy? = null
    /**
     * Set as soon as setVideoModel runs, even with null. onPlayerReset only uses the model when it
     * is non-null, so a null model falls through to the direct url or the plain url.
     */
    private var hasVideoModel = false
    private var directUrlKey: String? = null
    private var hasDirectUrl = false
    private var resumeOnAttach = false
    /**
     * Pending seek, applied at most once in onPrepared and then cleared whatever the outcome.
     */
    private var seekPosition = 0L

    abstract val isLooping : Boolean

    /**
     * Handles only the progress message: it reports position and duration, then reposts itself 200
     * ms later. So one sendEmptyMessage keeps updates running until removeMessages is called.
     * Returning true marks every message as handled.
     */
    private val messageCallback: Handler.Callback = Handler.Callback { msg ->
        if (msg.what == messageId) {
            playerEventListener.onProgressUpdate(mediaPlayer, currentPosition, duration)
            handler.sendEmptyMessageDelayed(messageId, 200)
        }
        true
    }

    /**
     * Uses the main looper, so progress callbacks reach listeners on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper(), messageCallback)

    /**
     * Registered for every player event in createMediaPlayer. Most methods only forward to
     * listener, which may be null; in that case onError and onInfo report false.
     */
    private val playerEventListener: VideoPlayerListener = object : VideoPlayerListener {
        override fun onEvent(array: JSONArray?) {
            listener?.onEvent(array)
        }

        // Applies deferred state before telling the outer listener: pending mute for non-type-2
        // players, then the pending seek if it lies in 1..duration. For example, seekPosition 5000
        // with duration 3000 is dropped, and either way it is reset to 0 so a later prepare won't
        // seek again.
        override fun onPrepared(player: IMediaPlayer?) {
            startProgressUpdates()
            if (muted && playerType != 2) {
                mediaPlayer?.setMute(true)
                muted = false
            }
            if (seekPosition > 0 && seekPosition <= duration) {
               seekTo2(seekPosition)
            }
            seekPosition = 0L
            listener?.onPrepared(player)
        }

        override fun onCompletion(player: IMediaPlayer?) {
            // Stops the 200 ms progress loop at the end of playback.
            handler.removeMessages(messageId)
            listener?.onCompletion(player)
        }

        override fun onBufferingUpdate(player: IMediaPlayer?, percent: Int) {
            listener?.onBufferingUpdate(player, percent)
        }

        override fun onSeekComplete(player: IMediaPlayer?) {
            listener?.onSeekComplete(player)
        }

        override fun onVideoSizeChanged(
            player: IMediaPlayer?, width: Int, height: Int, sarNum: Int, sarDen: Int
        ) {
            listener?.onVideoSizeChanged(player, width, height, sarNum, sarDen)
        }

        override fun onError(player: IMediaPlayer?, errorCode: Int, extra: Int): Boolean {

            println("onError ($errorCode, " + " " + extra + ")")
            return listener?.onError(player, errorCode, extra) ?: false
        }

        override fun onInfo(player: IMediaPlayer?, infoCode: Int, extra: Int): Boolean {
            return listener?.onInfo(player, infoCode, extra) ?: false
        }

        override fun onProgressUpdate(player: IMediaPlayer?, currentPosition: Long, maxPosition: Long) {
            listener?.onProgressUpdate(player, currentPosition, maxPosition)
        }

        override fun onPlayerStateChange(player: IMediaPlayer?, playerType2: Int) {
            listener?.onPlayerStateChange(player, playerType2)
        }

        override fun onPlayerReset(player: IMediaPlayer?) {
            listener?.onPlayerReset(player)
        }

        override fun onPlayerStart(player: IMediaPlayer?) {
            listener?.onPlayerStart(player)
        }
    }

    private var surface: VideoPlayerView.MediaPlayerCallback? = null
    private var surfaceReady: Boolean = false

    private val surfaceCallback = object : VideoPlayerView.PlayerEventListener {
        override fun onSurfaceCreated(
            surface: VideoPlayerView.MediaPlayerCallback,
            width: Int,
            height: Int
        ) {
            // Storing the surface before calling prepare is what lets a source that was set
            // earlier finally load.
            this@AbstractVideoPlayer.surface = surface
            prepare(false)
        }

        override fun onSurfaceChanged(
            surface: VideoPlayerView.MediaPlayerCallback,
            format: Int,
            width: Int,
            height: Int
        ) {
        }

        override fun onSurfaceDestroyed(surface: VideoPlayerView.MediaPlayerCallback) {
            surfaceReady = false
        }
    }

    private var muted: Boolean = false
    private var sourceSet = false

    abstract val tag: String?

    fun setResumeOnAttach(resumeOnAttach: Boolean) {
        this.resumeOnAttach = resumeOnAttach
    }

    fun setSeekPositionValue(seekPosition: Long) {
        this.seekPosition = seekPosition
    }

    fun setListener(wrapper: VideoPlayerListener) {
        this.listener = wrapper
    }

    fun attachRenderView(
        renderview: VideoPlayerView,
        videoContainer: ViewGroup,
        width: Int,
        height: Int
    ) {
        // A playing player is paused and flagged, so that prepare restarts it once
        // onSurfaceCreated arrives for the new surface.
        if (isPlaying2()) {
            resumeOnAttach = true
            pause2()
        }
        renderview.setPlayerEventListener(surfaceCallback)
        // An Android view can have only one parent, so the render view is detached from any
        // previous container before it is added.
        val p = renderview.view.parent as ViewGroup?
        p?.let { it.removeView(renderview.view) }
        videoContainer.addView(renderview.view, width, height)
    }

    fun setUrl(url: String, reload: Boolean) {
        videoUrl = url
        prepare(reload)
    }

    fun setUrl(url: String) {
        videoUrl = url
        prepare(false)
    }

    /**
     * A null or blank key makes onPlayerReset skip the direct path and set url as a plain data
     * source.
     */
    fun setDirectUrl(url: String, directUrlKey: String?) {
        videoUrl = url
        this.hasDirectUrl = true
        this.directUrlKey = directUrlKey
        prepare(false)
    }

    fun setVideoModel(av: VideoModel?) {
        videoModel = if (av == null) null else av.transformToVideoModel("video")
        this.hasVideoModel = true
        prepare(false)
    }

    /**
     * With no player yet, it creates one, binds it to the surface, applies the source and prepares
     * if a source was set. With an existing player it rebinds, then either resumes after an attach
     * (source set, no reload) or re-applies the source and prepares again. reload = true always
     * takes this last path.
     */
    private fun prepare(reload: Boolean) {
        // Without a surface nothing happens. The source fields are kept and applied when
        // onSurfaceCreated calls back.
        val holder = this.surface ?: return
        var player = this.mediaPlayer
        if (player == null) {
            val playerPair = createMediaPlayer()
            player = playerPair.first
            holder.bindToMediaPlayer(player)
            this.mediaPlayer = player
            playerType = playerPair.second
            onPlayerReset(player)
            playerEventListener.onPlayerStateChange(mediaPlayer, playerType)
            if (sourceSet && !isReady) {
                player.prepareAsync()
            }
        } else {
            holder.bindToMediaPlayer(player)
            if (sourceSet && !reload) {
                // resumeOnAttach is cleared after one use, so only the attach that paused playback
                // restarts it.
                if (resumeOnAttach && !isReady) {
                    start()
                    resumeOnAttach = false
                }
            } else {
                onPlayerReset(player)
                if (!isReady) {
                    mediaPlayer?.prepareAsync()
                }
            }
        }
    }

    /**
     * Picks one source by priority: video model, then direct url with a non-blank key, then plain
     * url. When none applies, sourceSet is left as it was.
     */
    private fun onPlayerReset(player: IMediaPlayer?) {
        if (hasVideoModel && videoModel != null) {
            player?.setVideoModel(videoModel)
            sourceSet = true
        } else if (hasDirectUrl && !directUrlKey.isNullOrBlank()) {
            player?.setDirectUrlUseDataLoader(videoUrl, directUrlKey)
            sourceSet = true
        } else if (!TextUtils.isEmpty(videoUrl)) {
            player?.dataSource = videoUrl
            sourceSet = true
        }
    }

    /**
     * The player type starts from AppData and a feature flag can override it. The custom-player
     * switch is on if either the flag or AppData enables it.
     */
    private fun createMediaPlayer(): Pair<IMediaPlayer, Int> {
        // 实例化Player
        var playerType = AppData.getInstance().videoPlayerType

        // 通过FG控制播放器类型
        if (ServiceManager.getService(FeatureFlags::class.java).isPlayerTypeOverridden) {
            playerType = ServiceManager.getService(FeatureFlags::class.java).getPlayerTypeOverride()
        }

        val useCustomPlayer = ServiceManager.getService(FeatureFlags::class.java).isCustomPlayerEnabled() ||
                AppData.getInstance().isVideoPlayerEnabled
        // If native library loading fails for the requested type, selection is retried with type
        // 0; an error from that second call is not caught.
        val playerBundle = try {
            PlayerProvider.getInstance().selectPlayer(context2, useCustomPlayer, playerType)
        } catch (ex: UnsatisfiedLinkError) {
            // native 库加载失败时改用类型 0
            PlayerProvider.getInstance().selectPlayer(context2, useCustomPlayer, 0)
        }

        val type = playerBundle.playerType
        val player = playerBundle.player

        // 配置监听器
        player.setOnPreparedListener(playerEventListener)
        player.setOnCompletionListener(playerEventListener)
        player.setOnErrorListener(playerEventListener)
        player.setOnInfoListener(playerEventListener)
        player.setOnBufferingUpdateListener(playerEventListener)
        player.setOnSeekCompleteListener(playerEventListener)
        player.setOnVideoSizeChangedListener(playerEventListener)
        player.setOnEventListener(playerEventListener)
        // 通用配置项
        player.isLooping = isLooping
        // Only decides hardware decoding, and this happens before any source is set.
        onPlayerStart(player)

        // Only type 2 gets the tag and the mute recorded before creation here; other types receive
        // pending mute in onPrepared.
        if (type == 2) {
            player.setTag(tag)

            // 应用创建播放器前记下的静音状态
            if (muted) {
                player.setMute(true)
                muted = false
            }
        }

        return Pair(player, type)
    }

    private fun onPlayerStart(player: IMediaPlayer) {
        if (Build.MODEL != null) {
            val useHardwareDecodeModels = BuzzSPModel.BuzzSettingsModel.hardwareDecodeList.value
            // The model name is lowercased before lookup, for example "AB-12" becomes "ab-12", so
            // entries in the hardware decode list must be lowercase to match.
            val currentModel = Build.MODEL.lowercase()
            if (useHardwareDecodeModels.contains(currentModel)) {
                player.enableHardwareDecode()
            }
        }
    }

    /**
     * Removing first keeps a single message chain, so repeated calls don't multiply the 200 ms
     * updates.
     */
    protected fun startProgressUpdates() {
        handler.removeMessages(messageId)
        handler.sendEmptyMessage(messageId)
    }

    fun pause2() {
        mediaPlayer?.pause()
        handler.removeMessages(messageId)
        playerEventListener.onPlayerStart(mediaPlayer)
    }

    fun resume() {
        // A type 2 player is not started here; only progress updates restart.
        if (playerType != 2) {
            mediaPlayer?.start()
        }
        startProgressUpdates()

        playerEventListener.onPlayerReset(mediaPlayer)
    }

    fun isPlaying2(): Boolean {
        return mediaPlayer != null && mediaPlayer!!.isPlaying
    }

    fun start() {
        mediaPlayer?.start()
        startProgressUpdates()
        playerEventListener.onPlayerReset(mediaPlayer)
    }

    val videoWidth: Int
        get() = if (mediaPlayer == null) 0 else mediaPlayer!!.videoWidth


    val videoHeight: Int
        get() = if (mediaPlayer == null) 0 else mediaPlayer!!.videoHeight

    override fun getDuration(): Long = if (mediaPlayer == null) 0 else mediaPlayer!!.duration

    /**
     * Reading the position can throw IllegalStateException in some player states, and that case is
     * reported as 0.
     */
    override fun getCurrentPosition(): Long = try {
        if (mediaPlayer == null) 0 else mediaPlayer!!.currentPosition
    } catch (e: IllegalStateException) {
        0
    }

    fun seekTo2(position: Long) {
        mediaPlayer?.let { it.seekTo(position) }
    }

    fun getPlayer(): IMediaPlayer? {
        return mediaPlayer
    }

    /**
     * After release, prepare does nothing until a new surface arrives. It then builds a fresh
     * player and re-applies the stored source fields.
     */
    fun release() {
        mediaPlayer?.release()
        handler.removeMessages(messageId)
        mediaPlayer = null
        surface = null
        surfaceReady = false
    }

    /**
     * 返回播放器的缓冲类型，没有播放器时返回 -1
     */
    fun getBufferingType(): Int {
        return if (mediaPlayer == null) -1 else mediaPlayer!!.bufferingType
    }

    /**
     * Without a player the value is stored and later applied by createMediaPlayer or onPrepared;
     * with a player it goes straight through.
     */
    open fun setMuted2(isMuted: Boolean) {
        if (mediaPlayer != null) {
            mediaPlayer?.let { it.setMute(isMuted) }
        } else {
            muted = isMuted
        }
    }

    override fun setMute(mute: Boolean) {
        setMuted2(mute)
    }

    /**
     * 重新设置播放地址并准备播放
     * @param url
     */
    fun reloadUrl(url: String) {
        // Acts only on an existing player. videoUrl is not updated, so a later reset inside
        // prepare applies the earlier source again. Failures are printed and swallowed.
        try {
            mediaPlayer?.let {
                it.stop()
                it.dataSource = url
                it.prepareAsync()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 切换播放器的分辨率
     */
    fun changeResolution(resolutionKey: String?){
        mediaPlayer?.changeResolution(resolutionKey)
    }

    fun reportPlaybackStat(id: String, playCount: Long) {
        // getDisplayMode comes from the parent, and the cache entry is keyed by id.
        PlayPositionCache.setPosition(id, playCount, getDisplayMode())
    }

    companion object {
        /**
         * Shared by all instances as the progress message code. Each instance posts to and removes
         * from its own handler, so their loops don't interfere.
         */
        private var messageId = -1
    }
}
