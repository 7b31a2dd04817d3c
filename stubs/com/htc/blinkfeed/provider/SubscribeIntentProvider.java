// Part of the stand-in for the HTC BlinkFeed plug-in SDK (not served by any registry; a device
// SDK): the provider interfaces the app implements and the stories it hands over; no BlinkFeed
// host runs here to read them.
// SubscribeIntentProvider: the intent uri that opens the app's subscriptions.
package com.htc.blinkfeed.provider;

public interface SubscribeIntentProvider {
    String getSubscribeIntentURI();
}
