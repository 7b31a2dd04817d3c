/*
 * BIProvider whose getBI switches on Util.DebugLoger debug output on every call and returns a new
 * empty list.
 */
package com.ss.android.framework.blinkfeed;

import com.htc.blinkfeed.Util;
import com.htc.blinkfeed.provider.BIProvider;

import java.util.ArrayList;

public class DebugBIProvider implements BIProvider {


    @Override
    public ArrayList<String> getBI() {
        Util.DebugLoger.setDebug(true);
        return new ArrayList<>();
    }
}
