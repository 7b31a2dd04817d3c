package com.ss.android.application.article.video

/**
 * Callbacks for player state, progress and errors, delivered to the controller.
 */
interface VideoControlListener {
    /**
     * 播放开始事件
     */
    fun onStart()

    /**
     * 音量变化通知
     *
     * @param volume 当前音量
     */
    fun onVolumeChanged(volume: Float)

    /**
     * 进度变化通知
     *
     * @param percent 当前百分比
     */
    fun onProgress(percent: Int)

    /**
     * 错误信息
     */
    fun onErrorInfo(category: Int, error: String?)

    /**
     * 时间更新事件
     *
     * @param position 当前时间
     * @param duration 总时长
     */
    fun onTimeUpdate(position: Long, duration: Long)

    /**
     * url 变化
     */
    fun onUrlChanged(url: String?)

    /**
     * Mute state change notification, true when muted.
     */
    fun onMuteChanged(isMute: Boolean)

    /**
     * 播放状态改变
     *
     * @param playPercent 播放百分比
     */
    fun onPlayStateChanged(isPlaying: Boolean, playPercent: Float)

    /**
     * 暂停播放
     */
    fun onPause()

    /**
     * 播放速度改变
     */
    fun onSpeedChanged(speedRate: Float)

    /**
     * 全屏状态改变
     */
    fun onFullscreenChanged(isFullscreen: Boolean)

    /**
     * 播放完毕
     */
    fun onComplete()

    /**
     * 重试
     */
    fun onRetry()

    /**
     * 播放stop, release 资源释放
     */
    fun onRelease()

}
