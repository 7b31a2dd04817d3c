// Part of the stand-in for the TT video engine (not served by any registry; a video
// engine): its data-loader and network-client contracts, which the app implements.
// DataLoaderHelper: the data loader's progress info of a task (its key and type: 2 preload).
package com.ss.ttvideoengine;

public class DataLoaderHelper {
    public static class DataLoaderTaskProgressInfo {
        public String mKey;
        public int mTaskType;
        public long mCacheSizeFromZero;
        public long mMediaSize;
    }
}
