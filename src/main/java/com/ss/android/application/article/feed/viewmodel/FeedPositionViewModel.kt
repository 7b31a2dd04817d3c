/*
 * Holds a feed position as LiveData that starts with no value, and callers post to it directly.
 */
package com.ss.android.application.article.feed.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class FeedPositionViewModel : ViewModel() {

    private val positionData = MutableLiveData<Int>()

    fun getPositionData(): MutableLiveData<Int> = positionData
}
