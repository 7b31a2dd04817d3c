package com.ss.android.application.article.video.bitrate;

/**
 * One selectable rendition. BitRateManager compares getBitrate values and parses a resolution from
 * each entry.
 */
public interface VideoQualityInfo {
    int getBitrate();

    String getQualityName();

    String getCodec();

    String getUrl();

    default String getQualityLabel() {
        return getQualityName();
    }

    /** Tells this rendition from the video's others in a cache key: its definition name. */
    default String getKey() {
        return getQualityName();
    }
}
