// Part of the stand-in for the VAST library (not served by any registry): a VAST 2/3
// video-ad document parser (InLine and Wrapper ads, wrappers fetched with OkHttp).
// Creative: one linear creative: its duration, media files, clicks, tracking events and icons;
// byWrapper when it comes from a wrapper (its trackers only).
package com.bytedance.vast.model;

import java.util.ArrayList;
import java.util.List;

public class Creative {
    public boolean byWrapper;
    public long durationInMs;
    public List<MediaFile> mediaFileList = new ArrayList<>();
    public List<VideoClick> clickList = new ArrayList<>();
    public List<TrackingEvent> trackingEventList = new ArrayList<>();
    public List<Icon> iconList = new ArrayList<>();
}
