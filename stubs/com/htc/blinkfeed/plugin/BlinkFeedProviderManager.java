// Part of the stand-in for the HTC BlinkFeed plug-in SDK (not served by any registry; a device
// SDK): the provider interfaces the app implements and the stories it hands over; no BlinkFeed
// host runs here to read them.
// BlinkFeedProviderManager: where the app leaves its provider for the BlinkFeed host.
package com.htc.blinkfeed.plugin;

public class BlinkFeedProviderManager {
    public static volatile IBlinkFeedProvider sBlinkFeedProvider;
}
