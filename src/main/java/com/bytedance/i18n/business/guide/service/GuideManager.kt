package com.bytedance.i18n.business.guide.service

import com.ss.android.application.app.guide.BaseGuide

/**
 * There are no defaults here, so every implementation must provide all five methods.
 */
interface GuideManager {
    fun onGuideShow(guide: BaseGuide)

    fun reset()

    fun canShow(guide: BaseGuide): Boolean

    fun isShowing(guide: BaseGuide): Boolean

    fun onGuideHide(guide: BaseGuide)
}
