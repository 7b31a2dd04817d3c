/*
 * Places a FollowListFragment in fragment_container, gives it the launching intent's extras as
 * arguments, and then sets up the action bar and title.
 */
package com.ss.android.application.article.notification.follow_detail_list

import android.os.Bundle
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.page.slideback.AbsSlideBackActivity

/**
 * Shows the follow list of a notification.
 */

class FollowListActivity : AbsSlideBackActivity() {
    override fun getLayoutId(): Int {
        return R.layout.notification_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val fragment = FollowListFragment()
        // The fragment reads the message id and type from these extras, so the launching intent
        // must carry them.
        intent?.let {
            fragment.arguments = it.extras
        }
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()
        initActionBar()
        setTitle(R.string.notification_follow_list_title)
    }
}
