/*
 * Declares a host that receives a Bundle of arguments and a ready signal. The default ignores
 * both.
 */
package com.bytedance.i18n.business.topbuzzBase.service

import android.os.Bundle

interface FragmentHost {
    fun setArguments(bundle: Bundle)
    fun onHostReady()

    class FragmentHostDefault : FragmentHost {
        override fun setArguments(bundle: Bundle) = Unit
        override fun onHostReady() = Unit
    }
}
