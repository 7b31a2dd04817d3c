// Part of the stand-in for the socialbase downloader SDK (not served by any registry):
// the wait in milliseconds before retry number attempt (1 for the first retry).
package com.ss.android.socialbase.downloader.downloader;

public interface RetryDelayCalculator {
    int calculateRetryDelay(long attempt);
}
