package com.ss.android.topbuzz.feature.contract

/**
 * Marks a feed card holder drawn on a dark background: its unread titles are white.
 */
interface DarkThemeMarker
