/*
 * A view model holding a LiveData of integer results and the description length limit, which is
 * read once from the opinion settings when the view model is built.
 */
package com.ss.android.application.app.opinions.ugc.nearby

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ss.android.application.article.opinion.OpinionSettings
import com.ss.android.application.article.opinion.OpinionSettingsRepository

class NearbyViewModel : ViewModel() {
    val resultLiveData = MutableLiveData<Int>()

    /**
     * The cast throws if the holder's value is null or not an OpinionSettings.
     */
    val limit: Int = (OpinionSettingsRepository.getSettingHolder().value as OpinionSettings).editorSetting.inputDescriptionMaxLength
}
