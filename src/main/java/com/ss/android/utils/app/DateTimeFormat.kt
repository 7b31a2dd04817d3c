package com.ss.android.utils.app

/** Dates and times as people read them: [TimeFormatter]. */
typealias DateTimeFormat = TimeFormatter
