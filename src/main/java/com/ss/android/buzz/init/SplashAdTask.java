/*
 * Runnable that triggers the one-time splash ad initialization.
 */
package com.ss.android.buzz.init;

public class SplashAdTask implements Runnable {

    @Override
    public void run() {
        SplashAdHelper.showSplashAdOnce();
    }
}
