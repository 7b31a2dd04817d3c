// Part of the stand-in for the AppLog analytics SDK (not served by any registry): the
// server region that events would be sent to.
package com.ss.android.common.applog;

public enum AppLogDomain {
    PRIMARY,
    REGIONAL
}
