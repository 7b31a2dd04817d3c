/*
 * Declares a class that implements GuideAnalytics and adds no members of its own.
 */
package com.ss.android.buzz.profile

import com.bytedance.i18n.business.guide.service.GuideAnalytics

class ProfileGuide: GuideAnalytics {
}
