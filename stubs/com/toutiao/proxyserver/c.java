// Part of the stand-in for the video cache proxy server (not served by any registry; part of the
// video engine): no local proxy runs and nothing is cached here, so videos play from their own
// urls and every cached size is 0.
// c: the proxy's disk cache under a root folder; it holds nothing, so removing a key does nothing.
package com.toutiao.proxyserver;

import java.io.File;

public class c {
    private final File rootDir;

    public c(File rootDir) {
        this.rootDir = rootDir;
    }

    /** Drops what is cached under key (nothing is). */
    public void f(String key) {
    }

    /** Marks the entry of key complete (there is none). */
    public void g(String key) {
    }
}
