/*
 * Wraps an IMediaPlayer so that each state-changing call runs on a dedicated HandlerThread, while
 * player events come back on the main thread. Setters and controls pack their arguments into a
 * Message with an op code and queue it. handleMessage is the callback of that thread's handler; it
 * unpacks each op and calls the real player. The constructor queues the op that creates the player
 * first, so ops queued later find it in place in FIFO order. Getters read the real player directly
 * on the caller's thread and return defaults until it exists.
 */
package com.ss.android.application.article.video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.core.util.Pair;

import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.media.FileHashSetter;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.MediaInfo;
import tv.danmaku.ijk.media.player.entity.VideoModelProxy;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Implements IMediaPlayer itself so callers can use it where a direct player is expected; as a
 * FragmentCallback it receives the worker handler's messages in handleMessage.
 */
public class AsyncMediaPlayer implements ErrorProvider, MessageHandler2.FragmentCallback, FileHashSetter, IMediaPlayer {
    /**
     * These are the Message.what values that handleMessage switches on. The object each setter
     * puts in Message.obj must match the cast done in the matching case.
     */
    private static final int OP_CODE_INIT = 0;
    private static final int OP_CODE_SET_DISPLAY = 1;
    private static final int OP_CODE_PREPARE_ASYNC = 2;
    private static final int OP_CODE_SET_DATA_SOURCE_STRING = 4;
    private static final int OP_CODE_SET_SURFACE = 5;
    private static final int OP_CODE_START = 6;
    private static final int OP_CODE_PAUSE = 7;
    private static final int OP_CODE_STOP = 8;
    private static final int OP_CODE_RESET = 9;
    private static final int OP_CODE_RELEASE = 10;
    private static final int OP_CODE_SCREEN_ON_WHILE_PLAYING = 11;
    private static final int OP_CODE_SEEK_TO = 12;
    private static final int OP_CODE_SET_VOLUME = 13;
    private static final int OP_CODE_SET_LOG_ENABLE = 14;
    private static final int OP_CODE_SET_AUDIO_STREAM_TYPE = 15;
    private static final int OP_CODE_SET_KEEP_IN_BACKGROUND = 16;
    private static final int OP_CODE_SET_LOOPING = 17;
    private static final int OP_CODE_SET_FILEHASH = 18;
    private static final int OP_CODE_SET_MUTE = 19;
    private static final int OP_CODE_SET_MUSIC_DATA_SOURCE_STRING_STRING = 20;
    private static final int OP_CODE_ADD_PRELOAD_TASK = 21;
    private static final int OP_CODE_SET_DIRECT_URL_USE_DATALOADER_JSON = 22;
    private static final int OP_CODE_SET_VIDEO_MODEL = 23;
    private static final int OP_CODE_CHANGE_RESOLUTION = 24;
    private static final int OP_ENABLE_HARDWARE_DECODE = 25;

    /**
     * Caller listeners. ListenerDispatcher reads these fields only when its posted runnable runs
     * on the main thread, so a change or a release made after an event was posted decides whether
     * that event is delivered.
     */
    IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;
    IMediaPlayer.OnErrorListener onErrorListener;
    IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    IMediaPlayer.OnCompletionListener onCompletionListener;
    IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    IMediaPlayer.OnPreparedListener onPreparedListener;
    IMediaPlayer.OnInfoListener onInfoListener;
    IMediaPlayer.OnEventListener onEventListener;

    private Context context;
    /**
     * Assigned only by the OP_CODE_INIT case on the worker thread, so this is null until that op
     * has run; getters return their default values meanwhile.
     */
    private IMediaPlayer player = null;
    /**
     * One object registered as every listener kind on the real player; it relays each event to the
     * main thread.
     */
    private ListenerDispatcher listenerDispatcher = null;
    /**
     * Worker thread and its handler: every queued op runs on this one thread, in the order it was
     * queued.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Tag given to setTag while no player existed yet; the INIT case hands it to the new player.
     */
    private String tag;

    public AsyncMediaPlayer(Context context, int playerType) {
        this.context = context;
        // The thread is started before its looper is read, because HandlerThread.getLooper only
        // returns a looper for a started thread.
        handlerThread = new HandlerThread("MediaPlayerAsync");
        handlerThread.start();
        handler = new MessageHandler2(handlerThread.getLooper(), this);
        listenerDispatcher = new ListenerDispatcher();
        // Queued before any other method can be called, so INIT is first in the queue. playerType
        // travels boxed as an Integer.
        sendMessage(OP_CODE_INIT, playerType);
    }

    /**
     * Called on the worker thread from the INIT case. It is protected so a subclass can supply a
     * different PlayerHolder. The returned holder and its player must be non-null, since INIT uses
     * them without a check.
     */
    protected PlayerHolder createPlayer(int playerType) {
        return PlayerFactory.getInstance().createPlayer(context, playerType);
    }

    /**
     * Registers the dispatcher for all eight event kinds on the real player. With a null player,
     * debug builds throw, and handleMessage catches and logs that exception. Other builds skip
     * binding, and then no events reach the listeners.
     */
    private void bindListeners(IMediaPlayer mp) {
        if (mp != null && listenerDispatcher != null) {
            mp.setOnPreparedListener(listenerDispatcher);
            mp.setOnBufferingUpdateListener(listenerDispatcher);
            mp.setOnCompletionListener(listenerDispatcher);
            mp.setOnSeekCompleteListener(listenerDispatcher);
            mp.setOnVideoSizeChangedListener(listenerDispatcher);
            mp.setOnErrorListener(listenerDispatcher);
            mp.setOnInfoListener(listenerDispatcher);
            mp.setOnEventListener(listenerDispatcher);
        } else {
            if (com.ss.android.utils.kit.Logger.isDebug()) {
                throw new IllegalStateException("mp or ListenerHolder must not be NULL");
            }
        }
    }

    @Override
    public void setFileHash(String fileHash) {
        // The hash is forwarded on the worker thread only when the real player also implements
        // FileHashSetter; otherwise it is dropped.
        sendMessage(OP_CODE_SET_FILEHASH, fileHash);
    }

    @Override
    public Exception getError() {
        // Read on the caller's thread. Returns null before the player exists, or when the player
        // does not provide errors.
        if (this.player instanceof ErrorProvider) {
            return ((ErrorProvider) this.player).getError();
        } else {
            return null;
        }
    }

    /**
     * Runs the runnable on the main thread by observing a one-item Observable there. The item
     * value is ignored, and a null runnable does nothing.
     */
    void postToMain(final Runnable runnable) {
        Observable.just(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer o) {
                        runPosted(o);
                    }

                    public void runPosted(Integer o) {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                });
    }

    private void sendMessage(int what, Object obj) {
        // With no handler, debug builds throw and other builds drop the op without notice.
        if (handler == null) {
            if (com.ss.android.utils.kit.Logger.isDebug()) {
                throw new IllegalStateException("OpHandler must not be NULL");
            }
            return;
        }
        // obtainMessage sets this handler as the target, so sendToTarget queues the op for
        // handleMessage on the worker thread.
        handler.obtainMessage(what, obj).sendToTarget();
    }

    /**
     * Only the caller-facing fields are cleared. The dispatcher stays bound to the real player, so
     * later events are still posted but find null listeners and do nothing.
     */
    private void clearListeners() {
        onPreparedListener = null;
        onBufferingUpdateListener = null;
        onCompletionListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onEventListener = null;
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        //no op
    }

    @Override
    public int getBufferingType() {
        // Returns -1 before the player exists. The other getters use 0, false or null as their
        // default instead.
        return player != null ? player.getBufferingType() : -1;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        sendMessage(OP_CODE_SCREEN_ON_WHILE_PLAYING, screenOn);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        sendMessage(OP_CODE_SET_DISPLAY, holder);
    }

    @Override
    public void setSurface(Surface surface) {
        sendMessage(OP_CODE_SET_SURFACE, surface);
    }

    @Override
    public void setDataSource(String s)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        sendMessage(OP_CODE_SET_DATA_SOURCE_STRING, s);
    }

    @Override
    public void setDataSource(IMediaDataSource iMediaDataSource) {
        //no op
    }

    @Override
    public void setDataSource(
            Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        //not in need
    }

    @Override
    public void setDataSource(Context context, Uri uri)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {

    }

    @Override
    public void setMusicDataSource(String musicInfo, String playInfo) {
        // Both strings go into one JSON array, at index 0 and index 1, so they travel as a single
        // Message.obj.
        JSONArray jsonObject = new JSONArray();
        jsonObject.put(musicInfo);
        jsonObject.put(playInfo);
        sendMessage(OP_CODE_SET_MUSIC_DATA_SOURCE_STRING_STRING, jsonObject);
    }

    @Override
    public void setDataSource(FileDescriptor fd)
            throws IOException, IllegalArgumentException, IllegalStateException {
        //not in need
    }

    public void addPreloadTask(String key, String apiAddr, String usingIp, long preloadSize) {
        // usingIp is stored under the url key. preloadSize is stored as text, so 1048576 becomes
        // "1048576"; the ADD_PRELOAD_TASK case reads it back with getLong, which parses numeric
        // strings.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", key);
            jsonObject.put("url", usingIp);
            jsonObject.put("preloadSize", String.valueOf(preloadSize));
        } catch (JSONException e) {

        }
        sendMessage(OP_CODE_ADD_PRELOAD_TASK, jsonObject);

    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        // Preparation runs later on the worker thread. Its completion reaches onPreparedListener
        // on the main thread.
        sendMessage(OP_CODE_PREPARE_ASYNC, null);
    }

    @Override
    public void start() throws IllegalStateException {
        sendMessage(OP_CODE_START, null);
    }

    @Override
    public void stop() throws IllegalStateException {
        sendMessage(OP_CODE_STOP, null);
    }

    @Override
    public void pause() throws IllegalStateException {
        sendMessage(OP_CODE_PAUSE, null);
    }

    @Override
    public int getVideoWidth() {
        return player != null ? player.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return player != null ? player.getVideoHeight() : 0;
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        // msec is boxed as a Long, which the SEEK_TO case casts back.
        sendMessage(OP_CODE_SEEK_TO, msec);
    }

    @Override
    public long getCurrentPosition() throws IllegalStateException {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public String getDataSource() {
        return null;
    }

    @Override
    public void release() {
        // Listeners are cleared first, on the caller's thread, so events already posted to the
        // main thread find no listener when they run.
        clearListeners();
        if (handler != null) {
            try {
                // Drops every op still queued, including INIT if it has not run yet, so RELEASE is
                // the next op handled. A start or seek queued before release then never reaches
                // the player.
                handler.removeCallbacksAndMessages(null);
                sendMessage(OP_CODE_RELEASE, null);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void reset() {
        sendMessage(OP_CODE_RESET, null);
    }

    @Override
    public void setVolume(float left, float right) {
        // Boxed floats: first is left and second is right. The SET_VOLUME case checks that the
        // object is a Pair before unpacking it.
        sendMessage(OP_CODE_SET_VOLUME, new Pair<>(left, right));
    }

    @Override
    public void setMute(boolean mute) {
        sendMessage(OP_CODE_SET_MUTE, mute);
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        // Always an empty array; track info is not read from the real player.
        return new ITrackInfo[0];
    }

    @Override
    public int getAudioSessionId() {
        return player != null ? player.getAudioSessionId() : 0;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return player != null ? player.getMediaInfo() : null;
    }

    @Override
    public void setLogEnabled(boolean enable) {
        sendMessage(OP_CODE_SET_LOG_ENABLE, enable);
    }

    @Override
    public boolean isPlayable() {
        return player != null && player.isPlayable();
    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        this.onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        this.onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        this.onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    @Override
    public void setOnEventListener(IMediaPlayer.OnEventListener listener) {
        this.onEventListener = listener;
    }

    @Override
    public void setAudioStreamType(int type) {
        sendMessage(OP_CODE_SET_AUDIO_STREAM_TYPE, type);
    }

    @Override
    public void setKeepInBackground(boolean keepInBackground) {
        sendMessage(OP_CODE_SET_KEEP_IN_BACKGROUND, keepInBackground);
    }

    @Override
    public int getVideoSarNum() {
        return player != null ? player.getVideoSarNum() : 0;
    }

    @Override
    public int getVideoSarDen() {
        return player != null ? player.getVideoSarDen() : 0;
    }

    @Override
    public void setLooping(boolean isLooping) {
        this.sendMessage(OP_CODE_SET_LOOPING, isLooping);
    }

    @Override
    public boolean isLooping() {
        return player != null && player.isLooping();
    }

    /**
     * Runs on the worker thread for each queued op. Apart from INIT, no case touches the player
     * while it is null, and RELEASE still shuts the thread down. Any Exception from a cast, a JSON
     * read or the player is caught here, so one failing op does not stop the ops after it.
     */
    @Override
    public void handleMessage(Message msg) {
        try {
            com.ss.android.utils.kit.Logger.debug("MediaPlayerAsyncWrapper", "handle op code " + msg.what);
            switch (msg.what) {
                case OP_CODE_SET_DISPLAY:
                    if (player != null) {
                        player.setDisplay((SurfaceHolder) msg.obj);
                    }
                    break;
                case OP_CODE_SET_SURFACE:
                    if (player != null) {
                        player.setSurface((Surface) msg.obj);
                    }
                    break;
                case OP_CODE_SET_DATA_SOURCE_STRING:
                    if (player != null) {
                        player.setDataSource((String) msg.obj);
                    }
                    break;
                case OP_CODE_SET_MUSIC_DATA_SOURCE_STRING_STRING:
                    if (player != null) {
                        // Index 0 carries the music info and index 1 the play info, in the order
                        // setMusicDataSource packed them.
                        JSONArray jsonObject = (JSONArray) msg.obj;
                        player.setMusicDataSource(jsonObject.getString(0), jsonObject.getString(1));
                    }
                    break;
                case OP_CODE_ADD_PRELOAD_TASK:
                    if (player != null) {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // An empty string fills the second argument. preloadSize comes back as a
                        // long parsed from the stored text.
                        player.addPreloadTask(jsonObject.getString("key"), "", jsonObject.getString("url"), jsonObject.getLong("preloadSize"));
                    }
                    break;
                case OP_CODE_SET_DIRECT_URL_USE_DATALOADER_JSON:
                    if (player != null) {
                        com.google.gson.JsonObject json = (com.google.gson.JsonObject) msg.obj;
                        // Reads path and key from the Gson object built by
                        // setDirectUrlUseDataLoader and passes them on as url and key.
                        player.setDirectUrlUseDataLoader(json.get("path").getAsString(), json.get("key").getAsString());
                    }
                    break;
                case OP_CODE_SET_VIDEO_MODEL:
                    if (player != null) {
                        VideoModelProxy proxy = (VideoModelProxy) msg.obj;
                        player.setVideoModel(proxy);
                    }
                    break;
                case OP_CODE_PREPARE_ASYNC:
                    if (player != null) {
                        player.prepareAsync();
                    }
                    break;
                case OP_CODE_START:
                    if (player != null) {
                        player.start();
                    }
                    break;
                case OP_CODE_PAUSE:
                    if (player != null) {
                        player.pause();
                    }
                    break;
                case OP_CODE_STOP:
                    if (player != null) {
                        player.stop();
                    }
                    break;
                case OP_CODE_RESET:
                    if (player != null) {
                        player.reset();
                    }
                    break;
                case OP_CODE_RELEASE:
                    com.ss.android.utils.kit.Logger.debug("MediaPlayerAsyncWrapper", "OP_CODE_RELEASE");
                    if (player != null) {
                        player.release();
                    }
                    // Quitting the looper ends the worker's message loop, so any op sent after
                    // this point is never handled.
                    if (handler != null && handler.getLooper() != null) {
                        try {
                            handler.getLooper().quit();
                        } catch (Exception e) {

                        }
                    }
                    //退出handler
                    if (handlerThread != null) {
                        // The field is cleared before the interrupt, while handler stays set. A
                        // later release therefore still queues RELEASE, but the quit looper does
                        // not run it.
                        Thread thread = handlerThread;
                        handlerThread = null;
                        try {
                            thread.interrupt();
                        } catch (Throwable err) {
                            com.ss.android.utils.kit.Logger.debug("MediaPlayerAsyncWrapper", "Handler Thread interrupted");
                        }
                    }
                    break;
                case OP_CODE_SCREEN_ON_WHILE_PLAYING:
                    if (player != null) {
                        player.setScreenOnWhilePlaying((Boolean) msg.obj);
                    }
                    break;
                case OP_CODE_SEEK_TO:
                    if (player != null) {
                        player.seekTo((Long) msg.obj);
                    }
                    break;
                case OP_CODE_SET_VOLUME:
                    if (player != null && msg.obj instanceof Pair) {
                        Pair<Float, Float> data = (Pair<Float, Float>) msg.obj;
                        player.setVolume(data.first, data.second);
                    }
                    break;
                case OP_CODE_SET_LOG_ENABLE:
                    if (player != null) {
                        player.setLogEnabled((Boolean) msg.obj);
                    }
                    break;
                case OP_CODE_INIT:
                    // The constructor sends its int boxed as an Integer, so this default of 1
                    // applies only to a message without one.
                    int type = 1;
                    if (msg.obj instanceof Integer) {
                        type = (Integer) msg.obj;
                    }
                    PlayerHolder holder;
                    try {
                        // If native code for the requested type cannot load, a second attempt uses
                        // type 0. An UnsatisfiedLinkError from that retry is an Error, so the
                        // Exception catch below does not stop it.
                        holder = createPlayer(type);
                    } catch (UnsatisfiedLinkError e) {
                        // native player could not be loaded, fall back to type 0
                        holder = createPlayer(0);
                    }
                    // After the fallback, holder and its player are assumed non-null.
                    // Applies a tag that setTag stored before the player existed; this is null if
                    // none was set.
                    synchronized (this) {
                        // This lock is shared with setTag. A tag is therefore either stored before
                        // this block reads it, or forwarded straight to the player assigned here;
                        // it cannot fall between the two.
                        player = holder.player;
                        player.setTag(tag);
                    }
                    bindListeners(player);
                    break;
                case OP_CODE_SET_AUDIO_STREAM_TYPE:
                    if (player != null) {
                        player.setAudioStreamType((Integer) msg.obj);
                    }
                    break;
                case OP_CODE_SET_KEEP_IN_BACKGROUND:
                    if (player != null) {
                        player.setKeepInBackground((Boolean) msg.obj);
                    }
                    break;
                case OP_CODE_SET_LOOPING:
                    if (player != null) {
                        player.setLooping((Boolean) msg.obj);
                    }
                    break;
                case OP_CODE_SET_FILEHASH:
                    // instanceof is false for a null player, so no separate null check is needed.
                    if (player instanceof FileHashSetter) {
                        ((FileHashSetter) player).setFileHash((String) msg.obj);
                    }
                    break;
                case OP_CODE_SET_MUTE:
                    // The boxed type is checked first, so a wrong object is skipped instead of
                    // throwing.
                    if (player != null && msg.obj instanceof Boolean) {
                        player.setMute((Boolean) msg.obj);
                    }
                    break;
                case OP_CODE_CHANGE_RESOLUTION:
                    if (player != null) {
                        // String.valueOf turns a null resolution into the text "null", and that
                        // text is passed on.
                        String resolution = String.valueOf(msg.obj);
                        player.changeResolution(resolution);
                    }
                    break;
                case OP_ENABLE_HARDWARE_DECODE:
                    if (player != null) {
                        player.enableHardwareDecode();
                    }
                    break;
            }
        } catch (Exception e) {
            // Only the exception message is logged, and only in debug builds; other builds drop
            // the failure silently.
            if (com.ss.android.utils.kit.Logger.isDebug()) {
                com.ss.android.utils.kit.Logger.error("MediaPlayerAsyncWrapper", String.valueOf(e.getMessage()));
            }
        }
    }

    @Override
    public void setDirectUrlUseDataLoader(String url, String key)
            throws IllegalArgumentException, SecurityException, IllegalStateException {
        // url is stored under path and key under key; the DIRECT_URL case reads them back by those
        // names.
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        json.addProperty("key", key);
        json.addProperty("path", url);
        sendMessage(OP_CODE_SET_DIRECT_URL_USE_DATALOADER_JSON, json);
    }

    @Override
    public void setVideoModel(VideoModelProxy proxy) {
        sendMessage(OP_CODE_SET_VIDEO_MODEL, proxy);
    }

    @Override
    public synchronized void setTag(String tag) {
        // Tags that StringUtils reports as empty are ignored, so they never replace a pending tag.
        if (StringUtils.isEmpty(tag)) {
            return;
        }
        // player is read under this object's lock, the same lock the INIT case holds while it
        // assigns the player and applies the pending tag.
        if (player == null) {
            this.tag = tag;
        } else {
            // Called directly on the caller's thread, unlike most setters, which queue an op.
            player.setTag(tag);
        }
    }

    @Override
    public void changeResolution(String resolution) {
        sendMessage(OP_CODE_CHANGE_RESOLUTION, resolution);
    }

    @Override
    public void enableHardwareDecode() {
        sendMessage(OP_ENABLE_HARDWARE_DECODE, null);
    }

    /**
     * Each callback reposts to the main thread and looks up the caller's listener only when the
     * post runs, not when the player fires the event.
     */
    private class ListenerDispatcher implements OnBufferingUpdateListener, OnCompletionListener, OnErrorListener, OnEventListener, OnInfoListener, OnPreparedListener, OnSeekCompleteListener, OnVideoSizeChangedListener {
        private ListenerDispatcher() {
        }

        public void onBufferingUpdate(final IMediaPlayer mp, final int percent) {
            AsyncMediaPlayer.this.postToMain(new Runnable() {
                public void run() {
                    if (onBufferingUpdateListener != null) {
                        onBufferingUpdateListener.onBufferingUpdate(mp, percent);
                    }
                }
            });
        }

        public void onCompletion(final IMediaPlayer mp) {
            AsyncMediaPlayer.this.postToMain(new Runnable() {
                public void run() {
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(mp);
                    }
                }
            });
        }

        /**
         * Returns false right away, before the posted listener runs, so the real player never sees
         * the caller's listener's return value.
         */
        public boolean onError(final IMediaPlayer mp, final int what, final int extra) {
            AsyncMediaPlayer.this.postToMain(new Runnable() {
                public void run() {
                    if (onErrorListener != null) {
                        onErrorListener.onError(mp, what, extra);
                    }
                }
            });
            return false;
        }

        /**
         * As with onError, the real player always receives false here.
         */
        public boolean onInfo(final IMediaPlayer mp, final int what, final int extra) {
            AsyncMediaPlayer.this.postToMain(new Runnable() {
                public void run() {
                    if (onInfoListener != null) {
                        onInfoListener.onInfo(mp, what, extra);
                    }
                }
            });
            return false;
        }

        public void onPrepared(final IMediaPlayer mp) {
            AsyncMediaPlayer.this.postToMain(new Runnable() {
                public void run() {
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(mp);
                    }
                }
            });
        }

        public void onSeekComplete(final IMediaPlayer mp) {
            AsyncMediaPlayer.this.postToMain(new Runnable() {
                public void run() {
                    if (onSeekCompleteListener != null) {
                        onSeekCompleteListener.onSeekComplete(mp);
                    }
                }
            });
        }

        public void onVideoSizeChanged(final IMediaPlayer mp, final int width, final int height, final int sar_num, final int sar_den) {
            AsyncMediaPlayer.this.postToMain(new Runnable() {
                public void run() {
                    if (onVideoSizeChangedListener != null) {
                        onVideoSizeChangedListener.onVideoSizeChanged(mp, width, height, sar_num, sar_den);
                    }
                }
            });
        }

        @Override
        public void onEvent(final JSONArray array) {
            AsyncMediaPlayer.this.postToMain(new Runnable() {
                public void run() {
                    if (onEventListener != null) {
                        onEventListener.onEvent(array);
                    }
                }
            });
        }
    }
}
