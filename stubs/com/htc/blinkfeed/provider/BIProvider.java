// Part of the stand-in for the HTC BlinkFeed plug-in SDK (not served by any registry; a device
// SDK): the provider interfaces the app implements and the stories it hands over; no BlinkFeed
// host runs here to read them.
// BIProvider: the app's business-intelligence ids.
package com.htc.blinkfeed.provider;

import java.util.ArrayList;

public interface BIProvider {
    ArrayList<String> getBI();
}
