// Part of the stand-in for the VAST library (not served by any registry): a VAST 2/3
// video-ad document parser (InLine and Wrapper ads, wrappers fetched with OkHttp).
// VideoClick: where a click goes (clickThrough) and what records it (clickTracking).
package com.bytedance.vast.model;

import java.util.ArrayList;
import java.util.List;

public class VideoClick {
    public String clickThrough;
    public List<String> clickTracking = new ArrayList<>();
}
