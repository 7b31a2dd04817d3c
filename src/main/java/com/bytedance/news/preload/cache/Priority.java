package com.bytedance.news.preload.cache;

/**
 * Order of preload tasks: a smaller ordinal runs first.
 */
enum Priority {
    IMMEDIATE, HIGH, NORMAL, LOW
}
