/*
 * Holds the picked day, month and year as observable LiveData shared through a ViewModel.
 */
package com.ss.android.buzz.account.birthday.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class BirthdayViewModel : ViewModel() {

    val day = MutableLiveData<Int>()
    val month = MutableLiveData<Int>()
    val year = MutableLiveData<Int>()
}
