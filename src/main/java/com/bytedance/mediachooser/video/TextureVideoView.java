/*
 * Plays a single video on a TextureView through one MediaPlayer, which openVideo builds only when
 * both a URI and a Surface exist; setVideoURI and onSurfaceTextureAvailable each try it, so either
 * may come first. Until the player reports prepared, start and seekTo only record
 * startWhenPrepared and seekWhenPrepared, and the prepared callback replays them after restoring
 * the volume and fitting the video. release clears prepared and frees the player; it runs before
 * each open, after an open fails, on stopPlayback and when the surface is destroyed, and a new
 * surface then reopens the same URI.
 */
package com.bytedance.mediachooser.video;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays one video on a TextureView with a MediaPlayer, like VideoView does on a SurfaceView. The
 * player is made when both the video and the surface are there; start and seek requests made
 * before that are kept and applied once the video is prepared.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "TextureVideoView";

    /** Told the size of the video once it is known. */
    public interface OnVideoChangeListener {
        void onVideoSizeChanged(int width, int height);
    }

    /** Told when playback starts. */
    public interface OnStartedListener {
        void onStarted(MediaPlayer mediaPlayer);
    }

    private Uri uri;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    /**
     * True only between the player's prepared callback and the next release or error; every call
     * into the player checks it first.
     */
    private boolean prepared;
    private boolean startWhenPrepared;
    /**
     * Zero means no pending seek, so a pending seek to 0 ms is never replayed.
     */
    private int seekWhenPrepared;
    /**
     * Kept here so that a volume set before the player exists is applied once it is prepared.
     */
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private int videoWidth;
    private int videoHeight;

    private OnVideoChangeListener onVideoChangeListener;
    private OnStartedListener onStartedListener;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        // A new video drops any pending seek from the previous one, but a pending start is kept.
        seekWhenPrepared = 0;
        openVideo();
    }

    public void start() {
        if (prepared && mediaPlayer != null) {
            mediaPlayer.start();
            if (onStartedListener != null) {
                onStartedListener.onStarted(mediaPlayer);
            }
        } else {
            // Not prepared yet: the request is remembered and the prepared callback calls start
            // again.
            startWhenPrepared = true;
        }
    }

    public void pause() {
        // Clears a pending start, so a pause before preparation keeps the video from playing once
        // it is ready.
        startWhenPrepared = false;
        if (prepared && mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stopPlayback() {
        startWhenPrepared = false;
        release();
    }

    public void seekTo(int msec) {
        if (prepared && mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public int getCurrentPosition() {
        // Before preparation this is the pending seek position, so a seek followed by a read gives
        // back the same value.
        return prepared && mediaPlayer != null ? mediaPlayer.getCurrentPosition() : seekWhenPrepared;
    }

    public int getDuration() {
        // -1 while no prepared player exists to give the duration.
        return prepared && mediaPlayer != null ? mediaPlayer.getDuration() : -1;
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        // Applied at once when a player exists; otherwise the prepared callback applies the stored
        // values.
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    public void setOnVideoChangeListener(OnVideoChangeListener listener) {
        onVideoChangeListener = listener;
    }

    public void setOnStartedListener(OnStartedListener listener) {
        onStartedListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    /**
     * Fits a video of this size into the view: scales the texture so the whole video shows with
     * its own aspect ratio, centred. Subclasses may resize the view instead.
     */
    protected void fitVideoSize(int width, int height) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Skips sizes not yet known and views not yet laid out, which also avoids dividing by
        // zero.
        if (width <= 0 || height <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // View 1080x1920, video 1920x1080: scale = min(0.5625, 1.778) = 0.5625, so scaleX =
        // 1920*0.5625/1080 = 1 and scaleY = 1080*0.5625/1920 ≈ 0.316; the texture, stretched over
        // the view by default, is squeezed back to 1080x607.
        float scale = Math.min((float) viewWidth / width, (float) viewHeight / height);
        float scaleX = width * scale / viewWidth;
        float scaleY = height * scale / viewHeight;
        Matrix matrix = new Matrix();
        // Pivots at the view's centre so the space left over is split evenly on both sides.
        matrix.setScale(scaleX, scaleY, viewWidth / 2f, viewHeight / 2f);
        setTransform(matrix);
    }

    private void openVideo() {
        if (uri == null || surface == null) {
            return;
        }
        // Frees any earlier player first, so a view never holds two.
        release();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(mp -> {
                prepared = true;
                mp.setVolume(leftVolume, rightVolume);
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                onVideoSize();
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                if (seekWhenPrepared != 0) {
                    // Replays a seek asked for before preparation; seekTo, now prepared, also
                    // clears it.
                    seekTo(seekWhenPrepared);
                }
                if (startWhenPrepared) {
                    // Cleared before the call so that start, now prepared, plays instead of
                    // deferring again.
                    startWhenPrepared = false;
                    start();
                }
            });
            mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
                videoWidth = width;
                videoHeight = height;
                onVideoSize();
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                // An error leaves the view unprepared, so later start and seekTo calls are
                // deferred again.
                prepared = false;
                // Returns false when no listener handles the error; MediaPlayer then calls its
                // completion listener.
                return onErrorListener != null && onErrorListener.onError(mp, what, extra);
            });
            mediaPlayer.setDataSource(getContext(), uri);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.w(TAG, "Unable to open " + uri, e);
            if (onErrorListener != null) {
                // The listener gets the player before release frees it.
                onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            release();
        }
    }

    private void onVideoSize() {
        // MediaPlayer reports 0 for a file without video or a size not yet known; such sizes are
        // ignored.
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        fitVideoSize(videoWidth, videoHeight);
        if (onVideoChangeListener != null) {
            onVideoChangeListener.onVideoSizeChanged(videoWidth, videoHeight);
        }
    }

    private void release() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        openVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        // Fits the stored video size to the new view size; before the size is known the zeros make
        // fitVideoSize return at once.
        fitVideoSize(videoWidth, videoHeight);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is released together with the surface; the URI is kept, so the next available
        // surface opens the video again.
        release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true tells the TextureView that it may release the SurfaceTexture, as nothing
        // here uses it further.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
