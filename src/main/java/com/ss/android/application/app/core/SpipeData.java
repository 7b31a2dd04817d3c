package com.ss.android.application.app.core;

/**
 * The signed-in account under its older name: the same data that AccountDataManager holds (its log lines still
 * say "SpipeData"), so callers of SpipeData.instance() get that manager.
 */
public final class SpipeData {
    private SpipeData() {
    }

    public static AccountDataManager instance() {
        return AccountDataManager.getInstance();
    }
}
