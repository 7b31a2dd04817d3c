/*
 * Declares the view and presenter pair for the follow control: the view exposes its enabled state
 * and visibility and holds its presenter.
 */
package com.ss.android.buzz.feed.component.follow

import com.ss.android.buzz.BzContextHolder
import com.ss.android.buzz.BzRunnable

interface FollowContract {
    interface FollowContractView : BzContextHolder<FollowContractPresenter> {
        fun isViewEnabled(): Boolean

        fun setFVEnabled(enabled: Boolean)

        var fvVisibility: Int

        var presenter: FollowContractPresenter
    }

    interface FollowContractPresenter : BzRunnable
}
