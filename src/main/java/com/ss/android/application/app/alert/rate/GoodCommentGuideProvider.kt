/*
 * Guide factory that builds a new GoodCommentGuidePopup on each createContextGuide call.
 */
package com.ss.android.application.app.alert.rate

import com.bytedance.i18n.business.guide.service.ContextGuide
import com.bytedance.i18n.business.guide.service.GuideHelperFactory

class GoodCommentGuideProvider : GuideHelperFactory {
    override fun createContextGuide(): ContextGuide {
        return GoodCommentGuidePopup()
    }
}
