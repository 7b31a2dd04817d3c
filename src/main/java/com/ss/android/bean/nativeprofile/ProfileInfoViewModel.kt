/*
 * Holds the current profile model in LiveData and accepts updates from any thread.
 */
package com.ss.android.bean.nativeprofile

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ProfileInfoViewModel: ViewModel() {
    val profileInfo = MutableLiveData<ProfileInfoModel>()
    fun updateProfileInfo(profileInfoModel: ProfileInfoModel) {
        // setValue is allowed only on the main thread. postValue hands the value to it, and
        // repeated posts before dispatch deliver only the latest.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            profileInfo.postValue(profileInfoModel)
        } else {
            profileInfo.value = profileInfoModel
        }
    }
}
