/*
 * Hosts the match schedule screen. It sets a white status bar and then makes it transparent, wires
 * the back icon to finish, and on first creation places a ScheduleFragment in the container. The
 * fragment's arguments are the launching intent's extras, so keys such as forum_type reach the
 * fragment unchanged.
 */
package com.ss.android.application.app.football.schedule

import android.os.Bundle
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.StatusBarUtils

class FootballScheduleActivity : AbsSlideBackActivity() {

    override fun getLayoutId(): Int = R.layout.football_schedule_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor(resources.getColor(R.color.white))
        StatusBarUtils.setStatusBarTransparent(this)
        initBackButton()
        // Skipped on recreation because the fragment manager restores the fragment that was
        // already added. Replacing it again would build a fresh fragment in place of the restored
        // one and drop the restored fragment's state.
        if (savedInstanceState == null) {
            val scheduleFragment = ScheduleFragment()
            scheduleFragment.arguments = intent.extras
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(
                R.id.football_schedule_fragment_container,
                scheduleFragment
            )
            transaction.commit()
        }
    }

    fun initBackButton() {
        findViewById<SSImageView>(R.id.football_schedule_back).setOnClickListener {
            finish()
        }
    }
}
