/*
 * Holds defaultGraph, the shared ModuleGraph configured by DynamicInstaller and used by
 * ModuleNode, plus defaults of 15 minutes for caching and 5 minutes for refresh.
 */
package com.ss.android.commons.dynamic.installer.graph

import java.util.concurrent.TimeUnit

/**
 * 缓存时长，15分钟
 */
private val DEFAULT_CACHE_DURATION = TimeUnit.MINUTES.toMillis(15)
/**
 * 刷新间隔，5分钟
 */
private val DEFAULT_REFRESH_INTERVAL = TimeUnit.MINUTES.toMillis(5)

val defaultGraph: ModuleGraph = ModuleGraph()

/**
 * 15 minutes is 900,000 ms; each new ModuleGraph copies it into cacheDuration.
 */
val defaultCacheDuration
    get() = DEFAULT_CACHE_DURATION
val defaultRefreshInterval
    get() = DEFAULT_REFRESH_INTERVAL
