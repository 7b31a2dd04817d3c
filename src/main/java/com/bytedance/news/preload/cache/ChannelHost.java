package com.bytedance.news.preload.cache;

/**
 * The second listener of a cache request.
 */
interface ChannelHost {
}
