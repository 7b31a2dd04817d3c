package com.ss.android.buzz.event

/**
 * Sent when the page asks to hide its loading progress.
 */
class HideLoadingEvent
