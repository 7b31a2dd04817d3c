/*
 * Hosts the Me tab: a drawer layout whose content area shows either a sign-in child or a native
 * profile child, picked from the login state in AccountDataManager. onCreateView binds the
 * container, drawer and navigation view. onViewCreated wires the drawer menu to open screens,
 * forwards drawer slides to the current child and picks the first child. The child is picked again
 * when the tab is shown, when onResume sees a new user id and when a successful account refresh
 * reports one. Red-dot observers keep the feedback and notification counts in the navigation view
 * and in profile children. mWeakRefCallback is set only while a child is created or shown, so the
 * slide listener and first-launch logic depend on that having run first.
 */
package com.ss.android.application.app.mainpage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.bytedance.i18n.business.guide.service.GuideHost
import com.bytedance.i18n.business.mainpage.service.MainPageTab
import com.bytedance.i18n.business.user.service.AccountProvider
import com.bytedance.i18n.business.user.service.UserServiceLocator
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.application.app.articleaction.ArticleActionHolder
import com.ss.android.application.app.mainpage.reddot.RedDotManagerRegistry
import com.ss.android.application.app.mainpage.reddot.RedDotManager.RedDotState
import com.ss.android.application.app.mine.MineActionHandler
import com.ss.android.application.app.mine.SettingActivityLauncher
import com.ss.android.application.app.nativeprofile.BottomMeTabProfileNavigationView
import com.ss.android.application.app.nativeprofile.NativeProfileCallback
import com.ss.android.application.app.nativeprofile.NativeProfileFragment
import com.ss.android.application.app.nativeprofile.NativeProfileListener
import com.ss.android.application.article.notification.service.NotificationRegistry
import com.ss.android.application.social.account.business.model.AccountInfo
import com.ss.android.application.social.account.business.view.AccountRefreshListener
import com.ss.android.article.mynews.br.R
import com.ss.android.article.pagenewark.ArticleApplication
import com.ss.android.buzz.getActivity4
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.topbuzz.feature.contract.ServiceDelegate
import java.lang.ref.WeakReference

/**
 * Registers itself as the click listener of the child container, so a tap there closes an open
 * drawer. It also passes itself to children as their profile callback or listener.
 */
class ProfileFragment : BaseMainPage(), View.OnClickListener, MainPageTab, NativeProfileCallback {
    private var fragmentContainer: FrameLayout? = null
    private var accountListener: AccountRefreshListener? = null
    private var drawerLayout: MyDrawerLayout? = null
    private var navView: BottomMeTabProfileNavigationView? = null
    /**
     * True while the last feedback count was above zero. The feedback menu item passes it to
     * sendFeedback.
     */
    private var drawerPending = false
    /**
     * Stays false until the first closeDrawerOnFirstShow. After that, later shows close an open
     * drawer at once, and a logout resets the child's slide offset to 0f.
     */
    private var drawerOpenedOnce = false
    /**
     * Starts at -1 so the first onResume sees a different id and picks the child, unless the
     * account manager itself reports -1.
     */
    var lastUserId = -1L
    /**
     * Assigned only in createFragmentForTag and showTabFragment. Reading it earlier throws because
     * it is lateinit. The reference is weak, so get() may return null, and the slide calls are
     * then skipped.
     */
    lateinit var mWeakRefCallback: WeakReference<NativeProfileListener>
    /**
     * Runs showDrawerOnFirstLaunch on the first read of mShouldShowDrawerFirstTime, which happens
     * inside the delayed check in closeDrawerOnFirstShow. Its side effects (opening the drawer,
     * writing the preference) therefore happen at most once per instance.
     */
    private val shouldShowDrawerFirstTimeLazy = lazy { showDrawerOnFirstLaunch() }
    private val mShouldShowDrawerFirstTime: Boolean by shouldShowDrawerFirstTimeLazy

    override fun getCategoryId2(): Int {
        return 3
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = LayoutInflater.from(container?.context)
            .inflate(R.layout.bottom_tab_me_container_layout, container, false)
        fragmentContainer = view.findViewById(R.id.fragment_container)
        drawerLayout = view.findViewById(R.id.bottom_me_tab_drawer_layout)
        drawerLayout?.setScrimColor(androidx.core.content.ContextCompat.getColor(view.context, R.color.B2_test))
        navView = view.findViewById(R.id.bottom_me_tab_nav_view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each menu item finds its Activity through getActivity4. If none is found, nothing is
        // launched and the drawer is not closed.
        navView?.setCallback(object : BottomMeTabProfileNavigationView.OnMenuClickListener {
            override fun onMenuClick(v: View?) {
                if (v == null) return
                (v.getActivity4() as? Activity)?.let { activity ->
                    when (v.id) {
                        R.id.bottom_tab_native_profile_menu_item_history -> {
                            ServiceDelegate.launchIntent(activity, null)
                        }
                        R.id.bottom_tab_native_profile_menu_item_likes -> {
                            ServiceDelegate.sendIntent(activity, null)
                        }
                        R.id.bottom_tab_native_profile_menu_item_saved -> {
                            ServiceDelegate.startDetailActivity(activity, null)
                        }
                        R.id.bottom_tab_native_profile_menu_item_feedback -> {
                            // Read before the refresh call, so sendFeedback gets the value as it
                            // was when the item was tapped.
                            val reddotValue = drawerPending
                            // Passes true as the third argument, where onResume passes false
                            // through markNotificationsRead. Tab id 1 is also the one observed for
                            // the feedback badge.
                            RedDotManagerRegistry.getInstance().refreshRedDot(context, 1, true)
                            MineActionHandler.sendFeedback(activity, reddotValue)
                        }
                        R.id.bottom_tab_native_profile_menu_item_settings -> {
                            SettingActivityLauncher.start(activity, "news", null)
                        }
                        R.id.bottom_tab_native_profile_menu_item_debug -> {
                            activity.startActivity(
                                Intent(
                                    activity,
                                    ArticleActionHolder.providerClass
                                )
                            )
                        }
                        R.id.bottom_tab_native_profile_menu_item_inbox -> {
                            // Tab id 0 is the one observed for the notification badge.
                            RedDotManagerRegistry.getInstance().refreshRedDot(context, 0, true)
                            activity.startActivity(
                                Intent(
                                    activity,
                                    NotificationRegistry.notificationActivityClass
                                )
                            )
                        }
                    }
                    // Runs after any matched or unmatched menu id once an Activity was found.
                    postDrawerClose()
                }
            }
        })
        drawerLayout?.addDrawerListener(object : MyDrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {}
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                // Passes each offset to the current child so its content can follow the drawer.
                mWeakRefCallback.get()?.onDrawerSlide(drawerView, slideOffset)
            }

            override fun onDrawerClosed(drawerView: View) {
            }

            override fun onDrawerOpened(drawerView: View) {
            }
        })
        fragmentContainer?.setOnClickListener(this)
        // Picks the child as soon as the views exist, before any onResume.
        updateTabFragment()
    }

    override fun openDrawer() {
        drawerLayout?.openDrawer(Gravity.START)
    }

    override fun closeDrawer() {
        drawerLayout?.closeDrawer(Gravity.START)
    }

    fun isDrawerOpen(): Boolean {
        // Returns false before onCreateView has bound the drawer.
        return drawerLayout?.isDrawerOpen(Gravity.START) ?: false
    }

    // Keeps retrying while the host page is still visible, then closes the drawer without animation
    private fun postDrawerClose() {
        // While isPageResumed() is true this reschedules itself every 200 ms with no limit. The
        // drawer is closed without animation only once the host is no longer visible.
        drawerLayout?.postDelayed({
            if (isPageResumed()) {
                postDrawerClose()
            } else {
                drawerLayout?.closeDrawer(Gravity.START, false)
            }
        }, 200)
    }

    /**
     * The only caller of observeBadgeCounts. Both observers are bound to this fragment as
     * lifecycle owner.
     */
    override fun refreshData() {
        observeBadgeCounts()
    }

    override fun onClick(v: View?) {
        // Taps while the drawer is closed do nothing.
        if (isDrawerOpen()) {
            drawerLayout?.closeDrawer(Gravity.START, true)
        }
    }

    private fun observeBadgeCounts() {
        //feedback count
        RedDotManagerRegistry.getInstance().observe(
            1, this,
            object : Observer<RedDotState?> {

                override fun onChanged(state: RedDotState?) {
                    updateFeedbackBadge(state)
                }

                private fun updateFeedbackBadge(state: RedDotState?) {
                    // Skips null states and states that arrive while the fragment is detached.
                    // Using childFragmentManager on a detached fragment throws.
                    if (state !== null && isAdded) {
                        // Uses the tab id carried by the state. A viewed scene forces the count to
                        // 0.
                        val viewed = (RedDotManagerRegistry.getInstance()
                            .isViewed(
                                BaseApplication.getInstance(),
                                state.tabId,
                                "scene_feedback_item"
                            ))

                        val count = parseBadgeCount(state.value, viewed)
                        navView?.setFeedbackCount(count)
                        // A count of 0 or less clears the pending flag that the feedback menu item
                        // reads.
                        drawerPending = count > 0

                        // Every NativeProfileFragment child gets the same count as the navigation
                        // view.
                        childFragmentManager.fragments.forEach {
                            if (it is NativeProfileFragment) {
                                it.updateFeedbackCount(count)
                            }
                        }
                    }
                }
            })
        //notification count
        RedDotManagerRegistry.getInstance().observe(
            0, this,
            object : Observer<RedDotState?> {

                override fun onChanged(state: RedDotState?) {
                    updateNotificationBadge(state)
                }

                private fun updateNotificationBadge(state: RedDotState?) {
                    if (state !== null && isAdded) {
                        try {
                            // Unlike the feedback path, this uses the fixed tab id 0 and catches
                            // failures. Any exception is reported and leaves the badges unchanged.
                            val viewed = RedDotManagerRegistry.getInstance()
                                .isViewed(
                                    BaseApplication.getInstance(),
                                    0,
                                    "scene_noti_item"
                                )
                            val reddotCount = parseBadgeCount(state.value, viewed)
                            navView?.setNotificationCount(reddotCount)
                            // 更新红点
                            childFragmentManager.fragments.forEach {
                                // The profile child only gets a dot flag, which is on only for a
                                // count above 0.
                                if (it is NativeProfileFragment) it.updateNotificationDot(reddotCount > 0)
                            }
                        } catch (e: Exception) {
                            ThrowableReporter.reportSafely(e)
                        }
                    }
                }
            })
    }

    /**
     * Examples: null or "  " gives 0. A viewed scene gives 0 for any value. "5" gives 5. "abc"
     * fails toInt and gives 0. "-3" gives -3, which counts as no badge in both callers because
     * they test for a value above 0.
     */
    private fun parseBadgeCount(value: String?, viewed: Boolean): Int {
        return if (value.isNullOrBlank()) 0 else value.run {
            if (viewed)
                0
            else
                try {
                    value.toInt()
                } catch (e: Exception) {
                    0
                }
        }
    }

    /**
     * When the tab is shown, the child is picked again because the login may have changed while it
     * was hidden. Profile children get the hidden flag in both directions.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            updateTabFragment()
        }
        for (fragment in childFragmentManager.fragments) {
            if (fragment is NativeProfileFragment) {
                fragment.onHiddenChanged(hidden)
            }
        }
    }

    /**
     * Back handling works in this order: close an open drawer, then let a profile child with an
     * active child fragment consume the press, otherwise defer to handleBackNavigation.
     */
    fun handleBackPressed(): Boolean {
        if (isDrawerOpen()) {
            drawerLayout?.closeDrawer(Gravity.START, true)
            return true
        }
        childFragmentManager.fragments.forEach {
            // Only reports the press as consumed. This method pops nothing itself.
            if (it is NativeProfileFragment && it.hasActiveChildFragment()) {
                return true
            }
        }
        return super.handleBackNavigation()
    }

    private fun showDrawerOnFirstLaunch(): Boolean {
        val preferences = ArticleApplication.getInstance().getSharedPreferences("article_local", Context.MODE_PRIVATE)
        val accountDataManager = AccountDataManager.getInstance();
        // The key is per user id, e.g. user 42 gives "KEY_IS_SHOW_DRAWER_FIRST_TIME42". Each id
        // gets one automatic opening.
        val key = "KEY_IS_SHOW_DRAWER_FIRST_TIME" + accountDataManager.getUserId();
        // Defaults to true, so an id never stored counts as a first time.
        val isFirstTime = preferences.getBoolean(key, true)
        if (isFirstTime) {
            if (!isDrawerOpen()) {
                drawerLayout?.openDrawer(Gravity.START, true)
            }
            // Reports a fully open offset of 1f to the child directly.
            mWeakRefCallback.get()?.onDrawerSlide(navView, 1f)
            // Stored as false, so the next read for this user returns false and the drawer stays
            // as it is.
            preferences.edit().putBoolean(key, false).apply()
        }
        return isFirstTime
    }

    /**
     * A logged-in account gets the profile child. Otherwise the sign-in child is shown.
     */
    private fun updateTabFragment() {
        val accountDataManager = AccountDataManager.getInstance();
        if (!accountDataManager.isLogin()) {
            showTabFragment("bottom_tab_me_sing_in_fragment_tag")
        } else {
            showTabFragment("bottom_tab_me_profile_fragment_tag")
        }
        closeDrawerOnFirstShow()
    }

    /**
     * On the first call, the check is delayed by 250 ms and reads mShouldShowDrawerFirstTime,
     * which triggers the first-launch opening. An open drawer is closed without animation only
     * when that value is false. Later calls close an open drawer at once.
     */
    private fun closeDrawerOnFirstShow() {
        if (drawerOpenedOnce) {
            if (isDrawerOpen()) {
                drawerLayout?.closeDrawer(Gravity.START, false)
            }
        } else {
            drawerLayout?.postDelayed({
                if (!mShouldShowDrawerFirstTime && isDrawerOpen()) {
                    drawerLayout?.closeDrawer(Gravity.START, false)
                }
            }, 250)
            drawerOpenedOnce = true
        }
    }

    /**
     * Refreshes both red dots without clearing, makes sure the account listener exists, and picks
     * the child again only when the user id changed since it was last recorded.
     */
    override fun onResume() {
        super.onResume()
        markNotificationsRead(false)
        registerAccountListener()
        if (AccountDataManager.getInstance().getUserId() != lastUserId) {
            lastUserId = AccountDataManager.getInstance().getUserId()
            updateTabFragment()
        }
    }

    private fun markNotificationsRead(clear: Boolean) {
        RedDotManagerRegistry.getInstance().refreshRedDot(context, 0, clear)
        RedDotManagerRegistry.getInstance().refreshRedDot(context, 1, clear)
    }

    /**
     * A null intent or missing extras gives null, which never equals "Me", so nothing is
     * forwarded.
     */
    override fun handleIntent(intent: Intent?) {
        val bundle = intent?.extras;
        val open_tab_name = bundle?.getString("open_tab_name", "");
        if (TextUtils.equals(open_tab_name, "Me")) {
            for (fragment in childFragmentManager.fragments) {
                if (fragment is NativeProfileFragment) {
                    fragment.onOpenTabFromIntent()
                }
            }
        }
    }

    /**
     * An unknown child is created and added while every existing child is hidden. An existing
     * child is shown, the others are hidden, and its callbacks are wired again. Example: on login
     * the sign-in child is hidden and the profile child is added. Everything is applied in one
     * commit.
     */
    private fun showTabFragment(tagName: String) {
        val ft = childFragmentManager.beginTransaction()
        val fragment = childFragmentManager.findFragmentByTag(tagName)
        if (fragment == null) {
            // Thrown when createFragmentForTag returns null, e.g. for an unknown tag or when
            // createAccountProvider returns null.
            val tabFragment = createFragmentForTag(tagName) ?: throw RuntimeException("must have a fragment!check your tag")
            childFragmentManager.fragments.forEach {
                ft.hide(it)
            }
            ft.add(R.id.fragment_container, tabFragment, tagName)
        } else {
            childFragmentManager.fragments.forEach {
                // Case-sensitive match. Children with a null tag are hidden.
                if (it.tag.equals(tagName, false)) {
                    if (it is NativeProfileFragment) {
                        it.setProfileCallback(this@ProfileFragment)
                        it.setInMeTab(true)
                        // The cast requires the child to implement ContentSlideCallback, otherwise
                        // it throws.
                        drawerLayout?.setContentSlideCallback(it as MyDrawerLayout.ContentSlideCallback)
                        mWeakRefCallback = WeakReference(it)
                    }
                    // A separate check rather than an else, so a child matching both types is
                    // wired twice and the second assignment wins.
                    if(it is AccountProvider) {
                        it.setProfileListener(this@ProfileFragment)
                        drawerLayout?.setContentSlideCallback(it as MyDrawerLayout.ContentSlideCallback)
                        mWeakRefCallback = WeakReference(it)
                    }
                    ft.show(it)
                } else {
                    ft.hide(it)
                }
            }
        }
        ft.commit()
    }

    private fun createFragmentForTag(tag: String) : Fragment? {
        var tabFragment: Fragment? = null
        when (tag) {
            "bottom_tab_me_profile_fragment_tag" -> {
                // Callbacks are wired before the child is added, so they are in place for its
                // first lifecycle calls.
                tabFragment = NativeProfileFragment()
                (tabFragment as? NativeProfileFragment)?.setInMeTab(true)
                (tabFragment as? NativeProfileFragment)?.setProfileCallback(this)
                mWeakRefCallback = WeakReference((tabFragment as NativeProfileListener));
                drawerLayout?.setContentSlideCallback(tabFragment as MyDrawerLayout.ContentSlideCallback);
                // The child receives this fragment's own arguments bundle, not a copy.
                tabFragment.arguments = arguments
            }
            "bottom_tab_me_sing_in_fragment_tag" -> {
                val accountProvider = UserServiceLocator.createAccountProvider()
                if(accountProvider != null){
                    accountProvider.setProfileListener(this)
                    mWeakRefCallback = WeakReference(accountProvider)
                    drawerLayout?.setContentSlideCallback(accountProvider as MyDrawerLayout.ContentSlideCallback)
                    val arguments = arguments;
                    // Writes into this fragment's arguments bundle, which the sign-in child then
                    // shares. If there are no arguments, nothing is written and the child gets
                    // null.
                    arguments?.putBoolean("show_as_dialog", false)
                    accountProvider.profileFragment.arguments = arguments
                    tabFragment = accountProvider.profileFragment
                }
            }
        }
        return tabFragment
    }

    private fun registerAccountListener() {
        // The listener is registered only once per instance. Removing before adding guards against
        // AccountDataManager holding it twice.
        if (accountListener != null) {
            return
        }
        // On a successful refresh with a new user id, the listener records the id, opens account
        // modify when GuideHost is available and picks the child again. After a logout following
        // the first show, it resets the child's slide offset to 0f.
        accountListener = object : AccountRefreshListener {
            override fun onAccountRefresh(success: Boolean, t: Int, accountInfo: AccountInfo?) {
                if (isAdded) {
                    // Failed refreshes and refreshes arriving without a context are ignored.
                    if (context != null && success) {
                        if (AccountDataManager.getInstance().getUserId() != lastUserId) {
                            lastUserId = AccountDataManager.getInstance().getUserId()
                            if (ServiceManager.getService(GuideHost::class.java).isAvailable()) {
                                UserServiceLocator.openAccountModify(activity, "me_tab", null)
                            }
                            updateTabFragment()
                            if (!AccountDataManager.getInstance()
                                    .isLogin() && drawerOpenedOnce
                            ) {
                                mWeakRefCallback.get()?.onDrawerSlide(navView, 0f);
                            }
                        }
                    }
                }
            }
        }
        AccountDataManager.getInstance()
            .removeListener(accountListener!!)
        AccountDataManager.getInstance().addListener(accountListener!!)
    }

    override fun onDestroy() {
        // Unregisters the account listener so AccountDataManager stops calling this fragment after
        // it is destroyed.
        super.onDestroy()
        if (accountListener != null) {
            AccountDataManager.getInstance()
                .removeListener(accountListener!!)
        }
    }

    companion object {
    }
}
