/*
 * Guide that does nothing: register, click and measure calls are ignored, it has no view and it
 * always reports not shown. A listener passed to register is never called.
 */
package com.ss.android.application.app.guide

import android.view.View
import com.ss.android.application.ugc.guide.OnGuideShownListener

class NoOpGuideBubble : Guide {

    override fun unregister() {}

    override fun setClickListener(listener: View.OnClickListener?) {
    }

    override fun getView(): View? = null


    override fun measureAnchor(view: View?) {
    }

    override fun isShown(): Boolean = false


    override fun register(listener: OnGuideShownListener?) {
    }
}
