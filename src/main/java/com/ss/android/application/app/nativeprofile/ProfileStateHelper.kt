package com.ss.android.application.app.nativeprofile

import android.app.Activity
import com.bytedance.i18n.business.mine.service.MineServiceHolder
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.application.app.mainpage.BottomTabMainActivity

/**
 * Helper utility for resolving profile page state based on activity and user context.
 */
class ProfileStateHelper {

    /**
     * States 1 and 2 are for a logged-out user, 3 to 5 for a logged-in one.
     */
    companion object {

        /**
         * Profile page states representing different user login/tab selection scenarios.
         */
        const val STATE_LOGGED_OUT_TAB_SELECTED = 1
        const val STATE_LOGGED_OUT_TAB_DESELECTED = 2
        const val STATE_LOGGED_IN_TAB_SELECTED = 3
        const val STATE_LOGGED_IN_TAB_DESELECTED_RECLICKED = 4
        const val STATE_LOGGED_IN_TAB_DESELECTED_NOT_CLICKED = 5

        /**
         * Resolve the profile state based on user account state and tab selection.
         *
         * @param userId Current user ID
         * @param activity Current activity to determine tab selection context
         * @return Profile state constant
         */
        fun resolveProfileState(userId: Long, activity: Activity?): Int {
            val isTabSelected = isProfileTabSelected(activity)
            val isUserLoggedIn = AccountDataManager.getInstance().isLogin()

            // Login is checked before tab selection, and the click tracker is asked only for a
            // logged-in user whose tab is not selected. For example, logged in, tab 0 current and
            // reclicked true gives 4.
            return when {
                !isUserLoggedIn -> if (isTabSelected) STATE_LOGGED_OUT_TAB_SELECTED else STATE_LOGGED_OUT_TAB_DESELECTED
                isTabSelected -> STATE_LOGGED_IN_TAB_SELECTED
                // userId affects the result only on this branch.
                MineServiceHolder.getProfileClickTracker().isBlocked(userId) -> STATE_LOGGED_IN_TAB_DESELECTED_RECLICKED
                else -> STATE_LOGGED_IN_TAB_DESELECTED_NOT_CLICKED
            }
        }

        /**
         * Determine if the profile tab is currently selected based on the activity context.
         *
         * @param activity The activity context to check
         * @return true if profile tab is selected, false otherwise
         */
        fun isProfileTabSelected(activity: Activity?): Boolean {
            return if (activity is BottomTabMainActivity) {
                // Tab index 3 is taken as the profile tab; a null tab state counts as not
                // selected.
                activity.getTabState()?.getCurrentTab() == 3
            } else {
                false
            }
        }

        /**
         * Determine if the activity is a main activity (BottomTabMainActivity).
         *
         * @param activity The activity to check
         * @return true if it's BottomTabMainActivity, false otherwise
         */
        fun isMainActivity(activity: Activity?): Boolean {
            return activity is BottomTabMainActivity
        }

        /**
         * Determine if user should see profile content.
         *
         * @param activity Current activity context
         * @param userId Current user ID
         * @return true if the profile tab is selected or the user id is the viewer's own
         */
        fun shouldShowProfile(activity: Activity?, userId: Long): Boolean {
            // When the tab is selected the tracker is not asked, so isFollowed runs only
            // otherwise.
            return isProfileTabSelected(activity) || MineServiceHolder.getProfileClickTracker().isFollowed(userId)
        }
    }
}
