// Stand-in for the TT video engine's media player wrapper (a video engine; not served by any registry).
// No engine is present, so nothing plays: prepareAsync reports MEDIA_ERROR_UNKNOWN to the error
// listener; the other calls keep the state that the getters answer.
package com.ss.android.ttvideo.wrapper;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.MediaInfo;
import tv.danmaku.ijk.media.player.entity.VideoModelProxy;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Keeps only the data source, the looping flag and the error listener; every other setter is
 * ignored and each getter returns zero, false, null or an empty track list. prepareAsync calls the
 * error listener at once on the caller's thread, with extra 0, and does nothing when none is set.
 * File-descriptor and IMediaDataSource sources, release and reset clear the stored source to null.
 */
public class TTVideoMediaPlayer implements IMediaPlayer {
    private String dataSource;
    private boolean looping;
    private OnErrorListener errorListener;

    public TTVideoMediaPlayer(Context context) {
    }

    @Override public void setDisplay(SurfaceHolder holder) { }
    @Override public void setSurface(Surface surface) { }
    @Override public void setDataSource(Context context, Uri uri) { dataSource = String.valueOf(uri); }
    @Override public void setDataSource(Context context, Uri uri, Map<String, String> headers) { dataSource = String.valueOf(uri); }
    @Override public void setDataSource(FileDescriptor fd) { dataSource = null; }
    @Override public void setDataSource(String path) { dataSource = path; }
    @Override public void setDataSource(IMediaDataSource source) { dataSource = null; }
    @Override public void setMusicDataSource(String musicInfo, String playInfo) { dataSource = musicInfo; }
    @Override public void setDirectUrlUseDataLoader(String url, String key) { dataSource = url; }
    @Override public void setVideoModel(VideoModelProxy videoModel) { }
    @Override public void addPreloadTask(String key, String apiAddr, String url, long preloadSize) { }
    @Override public String getDataSource() { return dataSource; }

    @Override
    public void prepareAsync() {
        if (errorListener != null) {
            errorListener.onError(this, MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override public void start() { }
    @Override public void stop() { }
    @Override public void pause() { }
    @Override public void setScreenOnWhilePlaying(boolean screenOn) { }
    @Override public int getVideoWidth() { return 0; }
    @Override public int getVideoHeight() { return 0; }
    @Override public boolean isPlaying() { return false; }
    @Override public void seekTo(long msec) { }
    @Override public long getCurrentPosition() { return 0; }
    @Override public long getDuration() { return 0; }
    @Override public void release() { dataSource = null; }
    @Override public void reset() { dataSource = null; }
    @Override public void setVolume(float left, float right) { }
    @Override public void setMute(boolean mute) { }
    @Override public int getAudioSessionId() { return 0; }
    @Override public MediaInfo getMediaInfo() { return null; }
    @Override public void setLogEnabled(boolean enable) { }
    @Override public boolean isPlayable() { return false; }
    @Override public void setAudioStreamType(int streamType) { }
    @Override public void setKeepInBackground(boolean keepInBackground) { }
    @Override public int getVideoSarNum() { return 0; }
    @Override public int getVideoSarDen() { return 0; }
    @Override public void setWakeMode(Context context, int mode) { }
    @Override public void setLooping(boolean looping) { this.looping = looping; }
    @Override public boolean isLooping() { return looping; }
    @Override public ITrackInfo[] getTrackInfo() { return new ITrackInfo[0]; }
    @Override public int getBufferingType() { return 0; }
    @Override public void setTag(String tag) { }
    @Override public void changeResolution(String resolution) { }
    @Override public void enableHardwareDecode() { }
    @Override public void setOnPreparedListener(OnPreparedListener listener) { }
    @Override public void setOnCompletionListener(OnCompletionListener listener) { }
    @Override public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) { }
    @Override public void setOnSeekCompleteListener(OnSeekCompleteListener listener) { }
    @Override public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) { }
    @Override public void setOnErrorListener(OnErrorListener listener) { errorListener = listener; }
    @Override public void setOnInfoListener(OnInfoListener listener) { }
    @Override public void setOnEventListener(OnEventListener listener) { }
}
