// Part of the stand-in for the HTC BlinkFeed plug-in SDK (not served by any registry; a device
// SDK): the provider interfaces the app implements and the stories it hands over; no BlinkFeed
// host runs here to read them.
// BlinkFeed: makes an empty timeline.
package com.htc.blinkfeed;

import com.htc.blinkfeed.data.Timeline;

public class BlinkFeed {
    public static Timeline createTimeline() {
        return new Timeline();
    }
}
