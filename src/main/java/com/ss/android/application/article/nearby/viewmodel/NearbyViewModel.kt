/*
 * Fragment-scoped flag that tells the nearby header when a location is ready.
 */
package com.ss.android.application.article.nearby.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class NearbyViewModel : ViewModel() {
    val locationReady = MutableLiveData<Boolean>()
}
