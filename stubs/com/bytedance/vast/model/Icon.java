// Part of the stand-in for the VAST library (not served by any registry): a VAST 2/3
// video-ad document parser (InLine and Wrapper ads, wrappers fetched with OkHttp).
// Icon: an icon over the video (program "AdChoices" and others): its image, clicks and view url.
package com.bytedance.vast.model;

import java.util.ArrayList;
import java.util.List;

public class Icon {
    public String program;
    public String staticResource;
    public List<VideoClick> clickList = new ArrayList<>();
    public String viewTracking;
}
