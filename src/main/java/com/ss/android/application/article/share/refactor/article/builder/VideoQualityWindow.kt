/*
 * Decides whether a video item may offer a choice of quality, using its URL labels and the quality
 * settings service.
 */
package com.ss.android.application.article.share.refactor.article.builder

import com.bytedance.i18n.business.video.facade.service.player.VideoQualitySettings
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.buzz.BuzzItem

fun BuzzItem.canShowVideoQualityWindow(): Boolean {
    val urlList = video?.urlList ?: return false
    var supportLow = false
    var supportHigh = false
    for (info in urlList) {
        // when takes only the first matching branch, so a label containing both 240p and 480p sets
        // supportLow alone.
        when {
            info.text.orEmpty().contains("240p") -> supportLow = true
            info.text.orEmpty().contains("480p") -> supportHigh = true
        }
    }
    val showMultipleQuality = supportLow && supportHigh
    val videoQualitySettings = ServiceManager.getService(VideoQualitySettings::class.java)
    val notUserOverride = videoQualitySettings.isQualityEnabled &&
            !videoQualitySettings.isQualityOverridden()
    val allowHighQuality = videoQualitySettings.isHighQualityAllowed
    // Example: labels 240p and 480p on two entries, with high quality allowed, give true; only
    // 480p entries give false whatever the settings.
    return showMultipleQuality && (notUserOverride || allowHighQuality)
}
