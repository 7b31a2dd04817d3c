package com.ss.android.application.article.feed.format

import com.ss.android.common.util.DurationFormatter

/** Texts the feed shows for an article's numbers: a video's play time in seconds as [h:]mm:ss. */
object FeedFormatter {

    @JvmStatic
    fun formatDuration(seconds: Long): String = DurationFormatter.secondsToTimer(seconds)
}
