package com.ss.android.topbuzz.feature.contract

/**
 * Marks a feed card that shows a video (its cover and duration) rather than an article.
 */
interface VideoFeedCard
