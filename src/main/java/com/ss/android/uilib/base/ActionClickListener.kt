/*
 * Adapts a lambda into a View.OnClickListener, forwarding the possibly null clicked view.
 */
package com.ss.android.uilib.base

import android.view.View

internal class ActionClickListener(private val action: (View?) -> Unit) :View.OnClickListener{
    override fun onClick(v: View?) {
       action(v)
    }
}
