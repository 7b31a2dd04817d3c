/*
 * Turns player lifecycle callbacks into ad tracking events. Most handlers start from the map built
 * by baseParams, add progress figures read from the bound VideoFullscreenController, and call
 * sendTrack. sendTrack turns the map into an AdEvent through the AdSource and passes it to the
 * AppStateManager service. The play, auto-play and replay handlers also log each URL in the ad's
 * play-track list, and onComplete logs the play-over list. The finished flag set by onComplete
 * decides whether onRelease reports a play_break before it drops the player, after which position,
 * duration and percent all read as 0.
 */
package com.ss.android.application.article.video;

import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.ad.model.ad.AdEvent;
import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.buzzad.model.AdVideoInfo;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.utils.kit.Logger;

import java.util.HashMap;
import java.util.Map;

public class AdVideoTracker extends AbstractVideoPlayerListener {

    // ~ Instance fields -----------------------------------------------------
    private static final String TAG = "AdVideoTracker";

    /**
     * Sent as vocal 1 or 0 by the play and auto_play events; onMuteChanged overwrites it with its
     * argument.
     */
    private boolean soundOn;

    /**
     * Picks eventpos in baseParams, 2 when true and 1 otherwise; onFullscreenChanged overwrites it
     * with the fullscreen flag.
     */
    private boolean fromAutoPlay;

    /**
     * Set only by onComplete and never cleared here, so once the video ends onRelease skips the
     * play_break report.
     */
    private boolean finished;

    protected AdSource adModel;

    /**
     * Holds the play and play-over track URL lists, and stays null when no AdSource was given.
     */
    private AdVideoInfo buzzAd;

    protected VideoFullscreenController videoPlayer;

    // ~ Constructors --------------------------------------------------------

    public AdVideoTracker(VideoFullscreenController player,
                          AdSource adModel,
                          boolean soundOn,
                          boolean fromAutoPlay) {
        videoPlayer = player;
        this.adModel = adModel;
        this.soundOn = soundOn;
        this.fromAutoPlay = fromAutoPlay;

        // buzzAd is set only when adModel is non-null, so trackUrls and trackPlayOver can call
        // adModel once buzzAd passes their null check.
        if (adModel != null) {
            buzzAd = adModel.getAdModel();
        }
    }

    // ~ Methods -------------------------------------------------------------

    protected Map<String, Object> baseParams() {
        Map<String, Object> params = new HashMap<>();
        // Each event starts with this one entry, for example eventpos 2 for a tracker built with
        // fromAutoPlay true.
        params.put("eventpos", fromAutoPlay ? 2 : 1);
        return params;
    }

    protected void sendTrack(String event, Map<String, Object> params) {
        // Without an AdSource no event can be built, so every tracked callback becomes a no-op
        // apart from its debug log.
        if (adModel == null) return;
        AdEvent adEvent = adModel.loadAdWithExtras(event, params);
        ServiceManager.getServiceOrNull(AppStateManager.class).applyAdModel(adEvent);
    }

    @Override
    public void onStart() {
        Logger.debug(TAG, "onPlaying");
        Map<String, Object> params = baseParams();
        // Percent is derived by getPercent from the live position and duration, so it reads 0 once
        // the player is released.
        params.put("percent", getPercent());
        params.put("video_length", getDuration());

        sendTrack("play_continue", params);
    }

    @Override
    public void onVolumeChanged(float vol) {
        Logger.debug(TAG, "onVideoPlay");
        Map<String, Object> params = baseParams();
        params.put("vocal", soundOn ? 1 : 0);

        sendTrack("play", params);
        trackUrls("play");
    }

    @Override
    public void onSpeedChanged(float vol) {
        Logger.debug(TAG, "onVideoAutoPlay");
        Map<String, Object> params = baseParams();
        params.put("vocal", soundOn ? 1 : 0);

        sendTrack("auto_play", params);
        trackUrls("auto_play");
    }

    @Override
    public void onComplete() {
        finished = true;
        Logger.debug(TAG, "onVideoOver");
        Map<String, Object> params = baseParams();
        // On completion the percent is fixed at 100 and duration repeats the full length, rather
        // than coming from the player position.
        params.put("percent", 100);
        params.put("video_length", getDuration());
        params.put("duration", getDuration());

        sendTrack("play_over", params);
        trackPlayOver();
    }

    /**
     * Logs every URL of the play-track list under the given tag; a missing list or missing ad
     * model logs nothing.
     */
    private void trackUrls(String tag) {
        if (buzzAd != null && buzzAd.getMPlayTrackUrlList() != null) {
            for (String playUrl : buzzAd.getMPlayTrackUrlList()) {
                adModel.logStatistic(playUrl, tag);
            }
        }
    }

    private void trackPlayOver() {
        if (buzzAd != null && buzzAd.getMPlayOverTrackUrlList() != null) {
            for (String playOverUrl : buzzAd.getMPlayOverTrackUrlList()) {
                adModel.logStatistic(playOverUrl, "play_over");
            }
        }
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "onVideoPause");
        Map<String, Object> params = baseParams();
        params.put("percent", getPercent());
        params.put("video_length", getDuration());
        params.put("duration", getPosition());

        sendTrack("play_pause", params);
    }

    @Override
    public void onProgress(int progress) {
        Logger.debug(TAG, "onDragBar");
        Map<String, Object> params = baseParams();

        // A progress from 0 to 100 is reported as given; anything outside, such as -1 or 150,
        // falls back to the percent computed from the player.
        if (progress >= 0 && progress <= 100) {
            params.put("percent", progress);
        } else {
            params.put("percent", getPercent());
        }

        params.put("video_length", getDuration());
        sendTrack("drag_bar", params);
    }

    @Override
    public void onRelease() {
        // Runs before videoPlayer is cleared, so the break report still reads the real position
        // and duration.
        if (isNotFinished()) {
            reportBreak();
        }

        // From here getPosition and getDuration return 0, so any later event reports zero
        // progress.
        videoPlayer = null;
    }

    public void reportBreak() {
        Logger.debug(TAG, "onVideoBreak");
        Map<String, Object> params = baseParams();
        params.put("percent", getPercent());
        params.put("video_length", getDuration());
        params.put("duration", getPosition());

        sendTrack("play_break", params);
    }

    /**
     * Protected so that subclasses can change when onRelease counts playback as broken off.
     */
    protected boolean isNotFinished() {
        return !finished;
    }

    @Override
    public void onRetry() {
        Logger.debug(TAG, "onReplay");
        Map<String, Object> params = baseParams();
        // Replay always reports vocal 1, whatever soundOn holds.
        params.put("vocal", 1);

        sendTrack("replay", params);
        trackUrls("replay");
    }

    @Override
    public void onMuteChanged(boolean muted) {
        soundOn = muted;
    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {
        fromAutoPlay = fullscreen;
    }

    /**
     * Position comes from getCurrentPosition and duration from getDuration; both are 0 once the player
     * is released.
     */
    private long getPosition() {
        if (videoPlayer == null) return 0;
        return videoPlayer.getCurrentPosition();
    }

    protected long getDuration() {
        if (videoPlayer == null) return 0;
        return videoPlayer.getDuration();
    }

    /**
     * For example, position 15000 and duration 60000 give 100 * 15000 / 60000 = 25. Multiplying
     * before dividing keeps integer precision, since 15000 / 60000 alone is 0. A duration of 0 or
     * less returns 0 and so avoids dividing by zero.
     */
    protected long getPercent() {
        long duration = getDuration();
        if (duration <= 0) {
            return 0;
        }

        return 100 * getPosition() / duration;
    }
}
