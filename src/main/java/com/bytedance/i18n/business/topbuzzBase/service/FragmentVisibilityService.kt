/*
 * Declares a hook for when a fragment is shown and a visibility query. The default records nothing
 * and reports every fragment, null included, as not visible.
 */
package com.bytedance.i18n.business.topbuzzBase.service

import androidx.fragment.app.Fragment

interface FragmentVisibilityService {
    fun onFragmentShown(fragment: Fragment)
    fun isFragmentVisible(fragment: Fragment?): Boolean
    class FragmentVisibilityServiceDefault : FragmentVisibilityService {
        override fun onFragmentShown(fragment: Fragment) = Unit
        override fun isFragmentVisible(fragment: Fragment?): Boolean = false
    }
}
