/*
 * Shows a tips screen that closes itself two seconds after its views are set up, or on the first
 * touch, whichever comes first.
 */
package com.ss.android.application.article.feed.view

import android.view.MotionEvent
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.page.BaseActivity
import java.util.concurrent.TimeUnit

class FeedAutoPlayVideoTipsActivity : BaseActivity() {

    private var hasDismissed = false

    override fun getLayoutId() = R.layout.feed_auto_play_video_tips_layout

    override fun initViews() {
        super.initViews()
        postDelayedTask({
            dismissTips()
        }, TimeUnit.SECONDS.toMillis(2))
    }

    private fun dismissTips() {
        // hasDismissed and isFinishing keep finish() from running twice when the timer and a touch
        // both fire.
        if (!hasDismissed && !isFinishing) {
            hasDismissed = true
            finish()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        dismissTips()
        // Every touch is consumed here and never reaches the layout's views.
        return true
    }
}
