/*
 * Supplies a video's renditions; getQualities, which BitRateManager reads, returns
 * getQualityInfoList.
 */
package com.ss.android.application.article.video.bitrate;

import java.util.List;

public interface VideoQualityProvider {
    List<? extends VideoQualityInfo> getQualityInfoList();

    default List<? extends VideoQualityInfo> getQualities() {
        return getQualityInfoList();
    }
}
