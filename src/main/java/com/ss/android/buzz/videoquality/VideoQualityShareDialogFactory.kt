/*
 * Builds the share quality dialog. A style value of 1 gives VideoQualityBottomDialog with only the
 * listener, and any other value gives VideoQualityDialogV2 with the listener and the url entries.
 * Each dialog checks these in onCreate, so they are set here before it is shown.
 */
package com.ss.android.buzz.videoquality

import androidx.fragment.app.DialogFragment
import com.ss.android.application.article.share.refactor.article.quality.QualityFragmentFactory
import com.ss.android.application.article.share.refactor.article.quality.ShareCallback
import com.ss.android.application.article.video.settings.VideoSettings
import com.ss.android.buzz.BuzzVideo

class VideoQualityShareDialogFactory : QualityFragmentFactory {
    override fun createQualityFragment(
        urlInfos: List<BuzzVideo.UrlInfo>,
        listener: ShareCallback,
    ): DialogFragment {
        val video3ShareForbidden = VideoSettings.videoQualitySettingStyle
            .getValue() == 1
        return if (video3ShareForbidden) {
            VideoQualityBottomDialog().apply {
                setListener(listener)
            }
        } else {
            VideoQualityDialogV2().apply {
                setListener(listener)
                setUrlInfos(urlInfos)
            }
        }
    }
}
