// Part of the stand-in for the HTC BlinkFeed plug-in SDK (not served by any registry; a device
// SDK): the provider interfaces the app implements and the stories it hands over; no BlinkFeed
// host runs here to read them.
// FilterProvider: the filters of an account.
package com.htc.blinkfeed.provider;

import android.accounts.Account;

import com.htc.blinkfeed.data.FilterType;

import java.util.List;

public interface FilterProvider {
    List<FilterType> listFilters(Account account);

    boolean clearUnsubscribedData();
}
