package com.ss.android.application.article.video.bitrate;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One entry of a video's "url_list": a rendition with its bitrate, definition text ("720p"), codec,
 * play urls (the first one plays) and the bytes to preload, keyed by the preload keys of AppData.
 */
public class VideoUrlInfo implements VideoQualityInfo {
    @SerializedName("bit_rate")
    public int bitRate;

    @SerializedName("urls")
    public List<String> urls = new ArrayList<>();

    @SerializedName("preload_size")
    public Map<Long, Long> preloadSize = new HashMap<>();

    @SerializedName("size")
    public long size;

    @SerializedName("text")
    public String text;

    @SerializedName("codec_type")
    public String codecType;

    @Override
    public int getBitrate() {
        return bitRate;
    }

    @Override
    public String getQualityName() {
        return text;
    }

    @Override
    public String getCodec() {
        return codecType;
    }

    public String getCodecType() {
        return getCodec();
    }

    @Override
    public String getUrl() {
        return urls == null || urls.isEmpty() ? null : urls.get(0);
    }

    public String getPlayUrl() {
        return getUrl();
    }
}
