/*
 * Hides one given bottom-tab guide window when run, as a delayed dismissal.
 */
package com.ss.android.application.app.mainpage.tabtip

import com.ss.android.application.app.guide.BottomTabGuide

internal class DismissGuideRunnable(private val guideWindow: BottomTabGuide) : Runnable {
    override fun run() {
        guideWindow.hideOnUnsubscribe()
    }
}
