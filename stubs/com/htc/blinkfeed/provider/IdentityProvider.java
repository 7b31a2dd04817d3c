// Part of the stand-in for the HTC BlinkFeed plug-in SDK (not served by any registry; a device
// SDK): the provider interfaces the app implements and the stories it hands over; no BlinkFeed
// host runs here to read them.
// IdentityProvider: the app's account in BlinkFeed.
package com.htc.blinkfeed.provider;

import android.accounts.Account;

public interface IdentityProvider {
    Account getAccount();

    String getDescription();

    String getAuthenticationIntentURI();
}
