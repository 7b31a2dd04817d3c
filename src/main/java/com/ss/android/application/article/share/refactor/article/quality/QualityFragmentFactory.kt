/*
 * Declares a factory that builds a dialog fragment from a video's URL list and a ShareCallback.
 */
package com.ss.android.application.article.share.refactor.article.quality

import androidx.fragment.app.DialogFragment
import com.ss.android.buzz.BuzzVideo

interface QualityFragmentFactory {

    fun createQualityFragment(
        urlList: List<BuzzVideo.UrlInfo>,
        callback: ShareCallback
    ): DialogFragment
}
