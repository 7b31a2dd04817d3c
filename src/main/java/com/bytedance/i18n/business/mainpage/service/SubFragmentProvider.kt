package com.bytedance.i18n.business.mainpage.service

import androidx.fragment.app.Fragment

/**
 * A page whose content is a child fragment.
 */
interface SubFragmentProvider {
    val fragment: Fragment?
}
