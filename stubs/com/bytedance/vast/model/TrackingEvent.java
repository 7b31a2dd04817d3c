// Part of the stand-in for the VAST library (not served by any registry): a VAST 2/3
// video-ad document parser (InLine and Wrapper ads, wrappers fetched with OkHttp).
// TrackingEvent: a url to call on a playback event (name; offset for "progress").
package com.bytedance.vast.model;

public class TrackingEvent {
    public String name;
    public String offset;
    public String url;
}
