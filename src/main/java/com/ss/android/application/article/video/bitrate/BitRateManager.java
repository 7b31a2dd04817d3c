/*
 * Chooses which video quality to play from stall reports and viewer settings, held in one
 * process-wide instance from getInstance. Players report buffering starts and ends per video id.
 * Each report updates that video's StallRecord in a shared map and then runs the added StallRules
 * in order. The first rule that matches empties the map, stores the reporting quality's bitrate as
 * the automatic pick and posts a VideoFlag on the default EventBus. selectQuality later turns the
 * manual pick, the automatic pick or the network default into one entry of a provider's list.
 */
package com.ss.android.application.article.video.bitrate;

import android.os.SystemClock;

import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.video.ResolutionParser;
import com.ss.android.application.article.video.VideoFlag;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BitRateManager implements BitRateEventListener {
    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile BitRateManager sInstance;
    private boolean autoEnabled = false;
    /**
     * Set only by applyBitRate when a rule matches: the reporting quality's bitrate, or 0 when
     * that report carried no info.
     */
    private int autoBitrate = 0;
    /**
     * Starts as configure's default, but each getNetworkBitrate call replaces it with the setting
     * for the current network.
     */
    private int currentBitrate = 480;
    private boolean manualEnabled = false;
    private int manualBitrate = 0;
    private int upgradeCount = 0;
    /**
     * Checked in the order added; the first match decides.
     */
    private List<StallRule> rules = new ArrayList<>();
    /**
     * Keyed by video id; an entry is created only on a video's first stall start.
     */
    private Map<String, StallStats> stallStats = new ConcurrentHashMap<>();

    public static BitRateManager getInstance() {
        if (sInstance == null) {
            synchronized (BitRateManager.class) {
                if (sInstance == null) {
                    sInstance = new BitRateManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void configure(int defaultRate, boolean autoEnabled, boolean manualEnabled) {
        this.currentBitrate = defaultRate;
        this.autoEnabled = autoEnabled;
        this.manualEnabled = manualEnabled;
    }

    @Override
    public void addRule(StallRule rule) {
        this.rules.add(rule);
    }

    public boolean isAutoEnabled() {
        return this.autoEnabled;
    }

    public boolean isManualEnabled() {
        return this.manualEnabled;
    }

    @Override
    public boolean isEnabled() {
        return this.autoEnabled || this.manualEnabled;
    }

    /**
     * The resolution argument is the buffering type. Only 0 opens a stall, so an end for a video
     * that never started one, or whose record a switch has cleared, is ignored.
     */
    public synchronized void recordStall(String videoId, int resolution, VideoQualityInfo info) {
        if (resolution == 0) {
            StallStats record = this.stallStats.get(videoId);
            if (record == null) {
                record = new StallRecord(videoId);
                this.stallStats.put(videoId, record);
            }
            record.startStall(SystemClock.elapsedRealtime());
            // The logged count leaves out this stall, since StallRecord counts a stall only when
            // it ends.
            Logger.log("BitRate", "Stall Count: " + record.getStallCount());
        }
        // Runs for every type, so a non-zero type re-checks the rules against unchanged stats.
        checkRulesAndSwitch(info);
    }

    public synchronized void recordStallEnd(String videoId, int resolution, VideoQualityInfo info) {
        StallStats record = this.stallStats.get(videoId);
        if (record != null) {
            record.endStall(SystemClock.elapsedRealtime());
            checkRulesAndSwitch(info);
        }
    }

    public synchronized void clearStats() {
        this.stallStats.clear();
    }

    private void checkRulesAndSwitch(VideoQualityInfo info) {
        boolean shouldSwitch = false;
        Iterator<StallRule> iterator = this.rules.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            } else if (iterator.next().matches(this.stallStats)) {
                shouldSwitch = true;
                break;
            }
        }
        if (shouldSwitch) {
            // Emptying the map first means a further switch needs new stalls; with
            // StallCountRule(3) that is three more counted stalls on one video.
            clearStats();
            applyBitRate(info);
        }
    }

    private void applyBitRate(VideoQualityInfo info) {
        int bitrate;
        if (info != null) {
            bitrate = info.getBitrate();
        } else {
            bitrate = 0;
        }
        this.autoBitrate = bitrate;
        // Posted after autoBitrate is stored, so a subscriber reading getAutoBitrate sees the new
        // value.
        org.greenrobot.eventbus.EventBus.getDefault().post(new VideoFlag(false));
    }

    // Prefers the lowest bitrate at the expected resolution, then the highest bitrate
    // below it, then the lowest bitrate above it (falling back to the last entry).
    private VideoQualityInfo selectClosestQuality(VideoQualityProvider videoInfoList, int expectedRes) {
        VideoQualityInfo matchedQuality = null;
        if (videoInfoList == null || videoInfoList.getQualities() == null || videoInfoList.getQualities().isEmpty()) {
            return null;
        }
        // The higher-resolution fallback starts as the last entry and moves only to an entry above
        // expectedRes with a strictly smaller bitrate.
        int higherMinBitrate = videoInfoList.getQualities().get(videoInfoList.getQualities().size() - 1).getBitrate();
        VideoQualityInfo defaultQuality = videoInfoList.getQualities().get(videoInfoList.getQualities().size() - 1);
        // 0 means none yet; the lower pick needs a bitrate above it, so a lower entry with bitrate
        // 0 is never picked.
        int matchedMinBitrate = 0;
        int lowerMaxBitrate = 0;
        VideoQualityInfo lowerQuality = null;
        for (VideoQualityInfo quality : videoInfoList.getQualities()) {
            if (ResolutionParser.getInstance().parseResolution(quality) == expectedRes) {
                // The first match is kept whatever its bitrate; a later match replaces it only
                // with a smaller one.
                if (matchedMinBitrate == 0) {
                    matchedMinBitrate = quality.getBitrate();
                } else {
                    if (quality.getBitrate() >= matchedMinBitrate) {
                        continue;
                    }
                    matchedMinBitrate = quality.getBitrate();
                }
                matchedQuality = quality;
                continue;
            }
            if (ResolutionParser.getInstance().parseResolution(quality) < expectedRes) {
                if (quality.getBitrate() > lowerMaxBitrate) {
                    lowerMaxBitrate = quality.getBitrate();
                    lowerQuality = quality;
                }
                continue;
            }
            if (quality.getBitrate() < higherMinBitrate) {
                higherMinBitrate = quality.getBitrate();
                defaultQuality = quality;
            }
        }
        // E.g. expecting 480 among 360p/500, 480p/900, 480p/800 and 720p/1500 gives 480p/800.
        // Without the 480p entries it gives 360p/500, and from 720p/1500 and 1080p/3000 alone it
        // gives 720p/1500.
        if (matchedQuality != null) {
            return matchedQuality;
        }
        if (lowerQuality != null) {
            return lowerQuality;
        }
        return defaultQuality;
    }

    /**
     * Returns the last entry in list order whose bitrate is under expectedBitrate, which in an
     * ascending list is the highest one under it: 300, 600, 900 with 700 gives 600. With 200 none
     * is under, so the first entry, 300, is returned.
     */
    private VideoQualityInfo selectLowerQuality(VideoQualityProvider videoInfoList, int expectedBitrate) {
        if (videoInfoList == null || videoInfoList.getQualities() == null || videoInfoList.getQualities().isEmpty()) {
            return null;
        }
        VideoQualityInfo minQuality = null;
        for (VideoQualityInfo quality : videoInfoList.getQualities()) {
            if (quality.getBitrate() < expectedBitrate) {
                minQuality = quality;
            }
        }
        return minQuality != null ? minQuality : videoInfoList.getQualities().get(0);
    }

    /**
     * Checked in order: auto on with a manual pick uses that pick as the expected resolution.
     * Otherwise, manual on with a stall-driven pick takes an entry under autoBitrate. Otherwise
     * the network default is the expected resolution.
     */
    public VideoQualityInfo selectQuality(VideoQualityProvider videoInfoList) {
        if (this.autoEnabled && this.manualBitrate > 0) {
            return selectClosestQuality(videoInfoList, this.manualBitrate);
        }
        if (this.manualEnabled && this.autoBitrate > 0) {
            return selectLowerQuality(videoInfoList, this.autoBitrate);
        }
        return selectClosestQuality(videoInfoList, getNetworkBitrate());
    }

    public int getAutoBitrate() {
        return this.autoBitrate;
    }

    /**
     * Also hands the value to VideoResolutionConfig.setResolution; the stored copy is what
     * selectQuality and setPreferredResolution read.
     */
    public void setManualBitrate(int bitrate) {
        com.ss.android.ttvideo.wrapper.config.VideoResolutionConfig.setResolution(bitrate);
        this.manualBitrate = bitrate;
    }

    public int getManualBitrate() {
        return this.manualBitrate;
    }

    /**
     * Reads the wifi or cellular default from DisplaySettings afresh on every call, so a network
     * change shows up on the next selectQuality.
     */
    public int getNetworkBitrate() {
        if (com.ss.android.network.utils.NetworkMonitor.getInstance().isWifi()) {
            this.currentBitrate = DisplaySettings.getInstance().videoDefaultResolutionByNetworkStatus.getValue().wifi;
        } else {
            this.currentBitrate = DisplaySettings.getInstance().videoDefaultResolutionByNetworkStatus.getValue().cellular;
        }
        return this.currentBitrate;
    }
    /** The viewer may pick a resolution by hand. */
    public boolean canSwitchResolution() {
        return isManualEnabled();
    }

    /** Stalls are worth reporting only while a switch can act on them. */
    public boolean isReportEnabled() {
        return isEnabled();
    }

    /** The "switching to ..." text is shown while either switch is on. */
    public boolean isResolutionTextEnabled() {
        return isEnabled();
    }

    /** A stall begins (type 0 opens one; other buffering types only re-check the rules). */
    public void reportBufferingEvent(String videoId, int type, VideoQualityInfo info) {
        recordStall(videoId, type, info);
    }

    /** A stall ends: 0 buffering over, 1 the player released, 2 playback failed. */
    public void reportEvent(String videoId, int type, VideoQualityInfo info) {
        // The type is not looked at: every type closes the open stall and re-checks the rules.
        recordStallEnd(videoId, type, info);
    }

    /** Forgets the stalls and the picks of the video that was playing. */
    public synchronized void reset() {
        // manualBitrate and autoBitrate are kept, so selectQuality picks as before.
        clearStats();
        this.upgradeCount = 0;
    }

    /** The bit rate the automatic switch settled on after stalls (0 while none). */
    public int getCurrentBitrate() {
        return getAutoBitrate();
    }

    /** How many times the viewer picked a higher resolution than the one before. */
    public int getUpgradeCount() {
        return this.upgradeCount;
    }

    /** The viewer's pick; counts as an upgrade when above the previous pick (or the network default). */
    public void setPreferredResolution(int resolution) {
        // E.g. with no pick and a 480 network default, choosing 720 counts one upgrade; choosing
        // 480 next counts none, as 480 is below the 720 pick.
        int previous = this.manualBitrate > 0 ? this.manualBitrate : getNetworkBitrate();
        if (resolution > previous) {
            this.upgradeCount++;
        }
        setManualBitrate(resolution);
    }
}
