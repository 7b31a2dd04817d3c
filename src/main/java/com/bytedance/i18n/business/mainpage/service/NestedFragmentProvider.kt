package com.bytedance.i18n.business.mainpage.service

import androidx.fragment.app.Fragment

/**
 * A page that shows one of several fragments at a time.
 */
interface NestedFragmentProvider {
    val fragment: Fragment?
}
