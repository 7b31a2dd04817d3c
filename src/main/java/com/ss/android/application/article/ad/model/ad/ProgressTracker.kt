/*
 * Holds one progress tracking URL, its offset in milliseconds and whether it fired.
 */
package com.ss.android.application.article.ad.model.ad

class ProgressTracker(
    val url: String,
    val offsetMs: Long,
    var fired: Boolean
)
