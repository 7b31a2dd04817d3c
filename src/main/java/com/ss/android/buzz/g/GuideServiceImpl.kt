/*
 * Declares an empty implementation of GuideSettings that adds no members of its own.
 */
package com.ss.android.buzz.g

import com.bytedance.i18n.business.guide.service.GuideSettings

class GuideServiceImpl : GuideSettings {

}
