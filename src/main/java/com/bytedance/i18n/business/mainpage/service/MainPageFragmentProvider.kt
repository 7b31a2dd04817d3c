/*
 * Contract for supplying a Fragment; getFragment's return type is non-null.
 */
package com.bytedance.i18n.business.mainpage.service

import androidx.fragment.app.Fragment

interface MainPageFragmentProvider {
    fun getFragment(): Fragment
}
