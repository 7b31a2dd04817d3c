// Part of the stand-in for the HTC BlinkFeed plug-in SDK (not served by any registry; a device
// SDK): the provider interfaces the app implements and the stories it hands over; no BlinkFeed
// host runs here to read them.
// IBlinkFeedProvider: all that the app provides to BlinkFeed.
package com.htc.blinkfeed.plugin;

import android.accounts.Account;

import com.htc.blinkfeed.provider.BIProvider;
import com.htc.blinkfeed.provider.FilterProvider;
import com.htc.blinkfeed.provider.IdentityProvider;
import com.htc.blinkfeed.provider.SubscribeIntentProvider;
import com.htc.blinkfeed.provider.TimelineProvider;

public interface IBlinkFeedProvider {
    BIProvider biProvider();

    FilterProvider filterProvider();

    IdentityProvider identityProvider();

    SubscribeIntentProvider subscribeIntentProvider();

    TimelineProvider timelineProvider();

    Account account();
}
