/*
 * Hosts the football match detail screen by putting a FootballMatchDetailFragment into the root
 * container, with the activity's intent extras as its arguments. When the activity is the last in
 * its task, leaving it starts the app's launch intent. onBackPressed does this itself and sets
 * mBackPressed, so onPause skips its own launch and the app is opened only once.
 */
package com.ss.android.application.app.football.detail

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.ss.android.application.app.mainpage.ViewGroupProvider
import com.ss.android.application.article.detail.ArticleDetailHost
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.framework.statistic.model.StatisticParams
import com.ss.android.uilib.utils.StatusBarUtils
import com.ss.android.utils.app.ActivityUtils

class FootballMatchDetailActivity : AbsSlideBackActivity(), ViewGroupProvider, ArticleDetailHost {
    private lateinit var mRootViewGroup: ViewGroup
    internal var mBackPressed = false

    override fun getContainerView() = mRootViewGroup

    override fun getLayoutId() = R.layout.football_match_detail_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor(resources.getColor(R.color.white))
        StatusBarUtils.setStatusBarTransparent(this)

        // Event parameters are read from the extras before the fragment is created.
        intent?.let { eventParamHelper.readFromBundle(it.extras) }
        mRootViewGroup = findViewById(R.id.football_match_detail_layout)

        // After recreation the fragment manager restores the fragment itself, so a new one is
        // added only on a fresh start.
        if(savedInstanceState == null) {
            val fragment = FootballMatchDetailFragment()
            fragment.arguments = intent?.extras
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.football_match_detail_layout, fragment)
                .commit()
        }
    }

    override fun onPause() {
        super.onPause()
        // This covers finishing by any path other than back while this is the task root; the back
        // path has already started the launch intent.
        if(isFinishing && isTaskRoot && !mBackPressed) {
            startActivity(ActivityUtils.buildLaunchIntent(this, AppConstants.PACKAGE_NAME))
        }
    }

    override fun onBackPressed() {
        // When this activity is the last one in its task, open the home page after leaving
        var intent: Intent? = null
        // isTaskRoot is read before super.onBackPressed finishes the activity.
        if (isTaskRoot) {
            intent = ActivityUtils.buildLaunchIntent(this, AppConstants.PACKAGE_NAME)
        }
        // This is set before super.onBackPressed, so the onPause that follows finishing does not
        // start a second launch.
        mBackPressed = true
        super.onBackPressed()
        if (intent != null) {
            startActivity(intent)
        }
    }

    override fun getEventParams(isRootActivity: Boolean): StatisticParams? {
        return null
    }

    override fun getSourceParam(): StatisticParams? {
        return null
    }


}
