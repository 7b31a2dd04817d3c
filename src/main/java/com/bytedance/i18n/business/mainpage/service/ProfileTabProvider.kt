package com.bytedance.i18n.business.mainpage.service

import androidx.fragment.app.Fragment

/**
 * The profile tab, which shows the fragment of its selected sub-tab.
 */
interface ProfileTabProvider {
    val fragment: Fragment?
}
