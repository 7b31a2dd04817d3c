// Part of the stand-in for the video cache proxy server (not served by any registry; part of the
// video engine): no local proxy runs and nothing is cached here, so videos play from their own
// urls and every cached size is 0.
// d: the proxy's config: its cache folder and the most bytes it may keep.
package com.toutiao.proxyserver;

import java.io.File;

public class d {
    private final File rootDir;
    private long maxSize;

    public d(File rootDir) {
        this.rootDir = rootDir;
    }

    /** Sets the most bytes the cache may keep. */
    public void a(long maxSize) {
        this.maxSize = maxSize;
    }

    /** Trims the cache to its size (it is empty). */
    public void a() {
    }
}
