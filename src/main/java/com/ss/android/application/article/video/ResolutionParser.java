/*
 * A lazily created singleton that reads the number before "p" in a video quality label and carries
 * an enabled flag reported through Availability.
 */
package com.ss.android.application.article.video;

import com.ss.android.application.article.video.bitrate.VideoQualityInfo;
import com.ss.android.application.article.video.control.Availability;
import com.ss.android.utils.kit.string.StringUtils;

public class ResolutionParser implements Availability {
    public static final String TAG = "ResolutionParser";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ResolutionParser instance;
    private boolean enabled = false;

    private ResolutionParser() {
    }

    public static ResolutionParser getInstance() {
        if (instance == null) {
            synchronized (ResolutionParser.class) {
                if (instance == null) {
                    instance = new ResolutionParser();
                }
            }
        }

        return instance;
    }

    /**
     * Parses the digits before the first 'p', or before 'P' when there is no lowercase one;
     * "1080p60" gives 1080. "HD" (index -1) or "p" (empty prefix) throw inside the try and give
     * -1, as do a null info and an empty label.
     */
    public int parseResolution(VideoQualityInfo info) {
        int resolution = -1;

        if (info != null && !StringUtils.isEmpty(info.getQualityLabel())) {
            int divider;
            String dpi = info.getQualityLabel();
            divider = dpi.indexOf('p');

            if (divider < 0) {
                divider = dpi.indexOf('P');
            }

            try {
                resolution = Integer.valueOf(info.getQualityLabel().substring(0, divider));
            } catch (Exception e) {
                // no numeric prefix: keep -1
            }
        }

        return resolution;
    }

    @Override
    public boolean isAvailable() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
