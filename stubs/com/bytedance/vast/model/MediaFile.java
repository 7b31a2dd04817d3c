// Part of the stand-in for the VAST library (not served by any registry): a VAST 2/3
// video-ad document parser (InLine and Wrapper ads, wrappers fetched with OkHttp).
// MediaFile: one encoding of the ad's video.
package com.bytedance.vast.model;

public class MediaFile {
    public String type;
    public String url;
    public int width;
    public int height;
    public int bitrate;
}
