package com.ss.android.framework

/**
 * An empty interface with no members; implementing it only tags a type.
 */
interface Marker
