/*
 * Hosts the video quality settings screen. After locale setup it reads the style setting, picks
 * one of two settings fragments, and places it in the fragment container under the quality
 * selection title.
 */
package com.ss.android.buzz.videoquality

import android.os.Bundle
import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.video.settings.VideoSettings
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.uilib.base.page.AbsFragment

class BuzzVideoQualitySettingActivity : AbsSlideBackActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ServiceManager.getService(LocaleService::class.java).initLocales(this)
        val video3ShareForbidden = VideoSettings.videoQualitySettingStyle
            .getValue() == 1
        // A style value of 1 selects VideoQualitySettingFragment, and any other value selects
        // VideoQualitySettingFragment2.
        val containerFragment: AbsFragment = if (video3ShareForbidden) {
            VideoQualitySettingFragment()
        } else {
            VideoQualitySettingFragment2()
        }

        title = getString(R.string.buzz_video_quality_selection_tittle)

        // This runs on every onCreate, so after recreation a fresh fragment replaces the one the
        // fragment manager restored.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, containerFragment)
            .commit()
    }
}
