package com.bytedance.news.preload.cache;

import java.io.IOException;

/**
 * Loads the response of a preload request from the network.
 */
public interface Fetcher {
    SourceData fetch(PreloadRequest request, String userAgent) throws IOException;
}
