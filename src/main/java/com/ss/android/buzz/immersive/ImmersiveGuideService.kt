/*
 * Implements GuideConfig with an empty body, adding no members of its own.
 */
package com.ss.android.buzz.immersive

import com.bytedance.i18n.business.guide.service.GuideConfig

@Suppress("EmptyClassBlock")
class ImmersiveGuideService : GuideConfig {

}
