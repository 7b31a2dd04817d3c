package com.ss.android.application.article.feed.viewmodel

import androidx.lifecycle.p
import androidx.lifecycle.w

class FeedPositionViewModel : w() {

    private val positionData = p<Int>()

    /**
     * Returns the backing field itself, so every caller shares the same instance.
     */
    fun getPositionData(): p<Int> = positionData
}
