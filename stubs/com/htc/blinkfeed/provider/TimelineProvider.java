// Part of the stand-in for the HTC BlinkFeed plug-in SDK (not served by any registry; a device
// SDK): the provider interfaces the app implements and the stories it hands over; no BlinkFeed
// host runs here to read them.
// TimelineProvider: the stories of an account and filter after a cursor.
package com.htc.blinkfeed.provider;

import android.accounts.Account;

import com.htc.blinkfeed.data.Timeline;

public interface TimelineProvider {
    Timeline getTimeline(Account account, String filter, Object cursor);

    boolean getIsClearTimeline();

    void setOfflineOption(int option);
}
