// Part of the stand-in for the HTC BlinkFeed plug-in SDK (not served by any registry; a device
// SDK): the provider interfaces the app implements and the stories it hands over; no BlinkFeed
// host runs here to read them.
// Timeline: the stories handed to BlinkFeed.
package com.htc.blinkfeed.data;

import java.util.ArrayList;
import java.util.List;

public class Timeline {
    private final List<Story> stories = new ArrayList<>();

    public void addStory(Story story) {
        if (story != null) {
            stories.add(story);
        }
    }

    public List<Story> getStories() {
        return stories;
    }
}
