/*
 * Shares the loaded HashtagInfo and a loading flag as observable LiveData owned by the ViewModel.
 */
package com.ss.android.application.app.opinions.hashtag.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ss.android.application.app.opinions.hashtag.entity.HashtagInfo

class HashtagViewModel : ViewModel() {
    val hashtagInfo = MutableLiveData<HashtagInfo>()
    val loading = MutableLiveData<Boolean>()
}
