/*
 * Process-wide holder for one fragment class and one TabFragmentListener, both set from outside. A
 * fragment counts as visible only when its runtime class equals the stored class exactly, so
 * subclasses do not match. Shown fragments are passed to the listener when one is set.
 */
package com.ss.android.application.app.mainpage.controller

import androidx.fragment.app.Fragment
import com.bytedance.i18n.business.topbuzzBase.service.FragmentVisibilityService

object BottomTabFragmentRouter : FragmentVisibilityService {

    private var fragmentClass: java.lang.Class<*>? = null
    private var fragmentHelper: TabFragmentListener? = null

    fun getFragmentClass(): Class<*>? {
        return fragmentClass
    }

    fun setFragmentClass(clazz: java.lang.Class<*>?) {
        fragmentClass = clazz
    }

    fun setFragmentHelper(helper: TabFragmentListener?) {
        fragmentHelper = helper
    }

    fun getFragmentHelper(): TabFragmentListener? {
        return fragmentHelper
    }

    /**
     * A null fragment gives false. While no class is stored, every fragment also gives false,
     * because javaClass is never null.
     */
    override fun isFragmentVisible(fragment: Fragment?): Boolean {
        return fragment != null && fragment.javaClass == getFragmentClass()
    }

    override fun onFragmentShown(fragment: Fragment) {
        getFragmentHelper()?.onFragmentAttached(fragment)
    }

}
