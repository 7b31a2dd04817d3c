package com.bytedance.i18n.business.mainpage.service

import androidx.fragment.app.Fragment

/**
 * The home page: its category pager shows one feed fragment at a time.
 */
interface IMainPage : NestedFragmentProvider {
    fun getCurrentFragment(): Fragment?

    override val fragment: Fragment?
        get() = getCurrentFragment()
}
