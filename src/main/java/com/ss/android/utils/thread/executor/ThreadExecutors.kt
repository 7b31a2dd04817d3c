package com.ss.android.utils.thread.executor

/**
 * The app's set of executors (disk, network, main thread) as a service that modules load; the
 * implementation decides which executor runs what.
 */
interface ThreadExecutors
