package com.ss.android.application.app.mainpage.controller

import android.app.Activity
import android.view.View
import com.ss.android.application.app.mainpage.translucent.TranslucentViewHolder

/**
 * The home page's top bar as the category panel opens and closes: the edit icon and the
 * translucent edges of the category strip.
 */
object MainPageController {
    /** Stops the edit icon's running animation and sets it back upright. */
    fun resetIcon(icon: View?) {
        icon ?: return
        icon.clearAnimation()
        icon.rotation = 0f
    }

    /**
     * The strip's translucent edges fade the tabs under the edit button; they show while the
     * panel is closed. [opened] is the edit icon's state before this toggle, so an open panel that
     * now closes shows them again. Nothing changes once the page has left its activity.
     */
    fun updateIcon(holder: TranslucentViewHolder?, opened: Boolean, activity: Activity?) {
        if (holder == null || activity == null || activity.isFinishing) return
        holder.translucentViews.forEach { it?.visibility = if (opened) View.VISIBLE else View.INVISIBLE }
    }
}
