/*
 * Builds and drives the main screen's bottom tab bar. initTabs turns the names in tabNames into
 * tabs in list order. Each tab gets a TabHolder carrying a numeric tab id, and its id-to-position
 * pair is recorded in tabIndexMap. Clicks go through setTabSelected, which moves currentTab and
 * previousTab and updates icons, labels and event parameters. switchTab shows or hides the page
 * for a tab, creating it on first use and caching it in fragmentMap under the same id. Because the
 * fragment tag is that id as a decimal string, restoreFragments can rebuild fragmentMap after a
 * restore; bindDependencies must run before initTabs, since with no layout no tab is added.
 */
package com.ss.android.application.app.mainpage

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.bytedance.i18n.business.framework.init.service.InitStatus
import com.bytedance.i18n.business.framework.init.service.TabConfig
import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.application.article.category.CategoryManager
import com.ss.android.application.article.feed.holder.layout.FeedLayoutResolver
import com.ss.android.application.article.feed.view.TBFeedTabLayout
import com.ss.android.application.article.feed.view.TabHolder
import com.ss.android.application.article.feed.view.TabItem
import com.ss.android.application.article.local.LocalPageHolder
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.feature.contract.DetailPageView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.kit.Logger
import com.ss.android.utils.kit.string.StringUtils

/**
 * Holds one activity's tab state. Every map here except fragmentInfoMap is keyed by the numeric
 * tab ids that initTabs assigns, for example 0 for general, 3 for mine and 12 for notification.
 */
class BottomTabManager(private val activity: BottomTabMainActivity) {
    private val appData = AppData.inst()

    /**
     * A tab id, not a layout position. It is set by clicks in setupTab, by the category manager's
     * default in initTabs, or directly through setCurrentTab.
     */
    private var currentTab = 0
    /**
     * Tab id that was current before the last click; it stays -1 until the first click.
     */
    private var previousTab = -1
    /**
     * True only when "video" is the first entry of tabNames. It moves the default tab from id 0 to
     * id 1 and gives the video tab the home-style refresh behaviour.
     */
    var isVideoTabSelected = false
        private set
    /**
     * Maps tab id to the tab's position in the layout and is filled as each tab is added. A plain
     * get of an id that was never added yields 0, so such lookups land on the first tab.
     */
    private val tabIndexMap = SparseIntArray()
    private val tabNames = arrayListOf<String>()
    /**
     * Tab id to select after the current one when initTabs runs. The value -1 means none, and
     * initTabs resets it once used.
     */
    private var pendingTab = -1
    /**
     * Pages by tab id, filled by createFragment and restoreFragments. switchTab falls back to it
     * when the fragment manager has no fragment under the tab's tag.
     */
    private val fragmentMap = ArrayMap<Int, BaseMainPage>()
    /**
     * Decides which progress bar updateRefreshState uses, and is cleared there on a forced
     * refresh.
     */
    var isRefreshing = false
        private set
    /**
     * Page callbacks keyed by each page's getCategoryId2 value, not by tab id.
     */
    val fragmentInfoMap = ArrayMap<Int, MainPageCallback>()

    private var tabLayout: TBFeedTabLayout? = null
    private var bdEntryTabId: TabConfig? = null
    private var eventParamHelper: EventParamHelper? = null
    private var tabImpressionRecorder: StayTimeTracker? = null
    private var categoryManager: CategoryManager? = null

    init {
        indexFragmentInfo()
    }

    /**
     * Only initTabs reads this, so a value set after initTabs has run waits for its next call.
     */
    fun setPendingTab(tab: Int) {
        pendingTab = tab
    }

    /**
     * Supplies the views and helpers the rest of the class reads through nullable fields. Until
     * this runs, tab building, selection, impression tracking and event parameters are all
     * skipped.
     */
    fun bindDependencies(tabImpressionRecorder: StayTimeTracker,
                         bottomFeedTabLayout: TBFeedTabLayout,
                         categoryManager: CategoryManager,
                         eventParamHelper: EventParamHelper) {
        this.eventParamHelper = eventParamHelper
        this.tabImpressionRecorder = tabImpressionRecorder
        this.tabLayout = bottomFeedTabLayout
        this.categoryManager = categoryManager
    }

    /**
     * Adds the bd entry as tab id 15. Its holder is built with false, unlike normal tabs, and gets
     * no labels or icon; createFragment has no branch for it.
     */
    private fun addBdEntryTab() {
        tabLayout?.addBottomEntry(bdEntryTabId)?.let {
            val tabHolder = TabHolder(false)
            tabHolder.tabId = 15
            it.setHolder(tabHolder)
            tabIndexMap.put(15, it.getPosition())
        }
    }

    /**
     * Looks the tab up by id; an id that was never added passes position -1 to getTab.
     */
    fun getTabForChannel(channelId: Int): TabItem? {
        val key: Int = tabIndexMap.get(channelId, -1)
        return tabLayout?.getTab(key)
    }

    fun getTabAt(index: Int): TabItem? {
        return tabLayout?.getTab(index)
    }

    /**
     * Returns the live list, so entries added to it before initTabs decide which tabs are built
     * and in what order.
     */
    fun getTabNames(): ArrayList<String> = tabNames

    fun initTabs() {
        // Appends the mine tab unless the list already holds "mine", so a list with no
        // entries still gets one tab.
        if (!tabNames.contains("mine")) {
            tabNames.add("mine")
        }

        // Sizes the bar from the resolved bottom-tab height. It then raises the page container and
        // divider by the same amount so content sits above the bar, and gives the ugc entry layout
        // that height.
        tabLayout?.let { tabLayout ->
            tabLayout.setTotalCount(tabNames.size)

            val bottomNavHeight = tabLayout.resources.getDimension(FeedLayoutResolver.getBottomTabHeight()).toInt()
            tabLayout.layoutParams.height = bottomNavHeight
            (activity.findViewById<View>(R.id.main_fragment_container).layoutParams as? FrameLayout.LayoutParams)
                    ?.bottomMargin = bottomNavHeight
            (activity.findViewById<View>(R.id.bottom_tab_divider).layoutParams as? FrameLayout.LayoutParams)
                    ?.bottomMargin = bottomNavHeight

            (activity.findViewById<View>(R.id.ugc_entry_layout).layoutParams as? FrameLayout.LayoutParams)
                    ?.height = bottomNavHeight
        }

        if (tabNames.isNotEmpty()) {
            val localeService = ServiceManager.getService(LocaleService::class.java)
            localeService.initLocales(activity)

            // Tabs appear in tabNames order, and each name maps to a fixed tab id. Unknown names
            // add nothing, and a repeated name adds a second tab whose position overwrites the
            // first in tabIndexMap.
            tabNames.forEach { tab ->
                when (tab) {
                    "general" -> {
                        addTab(0, R.string.bottom_tab_home_title, true, R.string.bottom_tab_refresh_title, false)
                    }
                    "video" -> {
                        // For example, names ["video", "general"] make this true. The video tab
                        // then gets the refresh container like home, and getDefaultTabIndex
                        // returns 1.
                        isVideoTabSelected = tabNames[0] == "video"
                        addTab(1, R.string.bottom_tab_video_title, isVideoTabSelected, 0, false)
                    }
                    "subscribe" -> {
                        addTab(2, R.string.bottom_tab_follow_title, false, 0, false)
                    }
                    "mine" -> {
                        addTab(3, R.string.bottom_tab_me_title, false, 0, true)
                    }
                    "gif" -> {
                        addTab(4, R.string.bottom_tab_gif_title, false, 0, false)
                    }
                    "local" -> {
                        addTab(5, R.string.bottom_tab_local_title, false, 0, false)
                    }
                    "funny" -> {
                        // Uses the status title when the locale service reports auto detection,
                        // otherwise the funny title.
                        addTab(6, if (ServiceManager.getService(LocaleService::class.java).isAutoDetect) R.string.bottom_tab_status_title else R.string.bottom_tab_funny_title, false, 0, false)
                    }
                    "stories" -> {
                        addTab(7, R.string.bottom_tab_stories_title, false, 0, false)
                    }
                    "discovery" -> {
                        addTab(10, R.string.bottom_tab_discovery_title, false, 0, false)
                    }
                    "topic" -> {
                        addTab(14, R.string.buzz_bottom_tab_topic_title, false, 0, false)
                    }
                    "photo" -> {
                        addTab(11, R.string.bottom_tab_photos, false, 0, false)
                    }
                    "ugc_entry" -> {
                        addUgcEntryTab()
                    }
                    "notification" -> {
                        addTab(12, R.string.bottom_tab_notification, false, 0, false)
                    }
                    "bd_entry" -> {
                        addBdEntryTab()
                    }
                    "election" -> {
                        addTab(16, R.string.bottom_tab_election, false, 0, false)
                    }
                }
            }
        }

        // Takes the starting tab from the category manager's default. Any other value, including
        // null, keeps currentTab as it was, which is 0 on a fresh manager.
        when (categoryManager?.defaultTab) {
            "video" -> currentTab = 1
            "subscribe" -> currentTab = 2
            "gif" -> currentTab = 4
            "general" -> currentTab = 0
        }
        Logger.d("ChannelId", "selectTab initTabs: $currentTab ${System.nanoTime()} ${Thread.currentThread().name} $activity")

        // Selecting currentTab first and pendingTab second leaves the pending tab selected. Both
        // get selectMode 2, which switchTab turns into enter type 4 for a HomeFragment.
        if (pendingTab >= 0) {
            setTabStatus(currentTab, 2)
            setTabStatus(pendingTab, 2)
            pendingTab = -1
        } else {
            setTabStatus(currentTab, 2)
        }
    }

    /**
     * Gives the tab with this id a select mode and asks the layout to select it. An empty bar does
     * nothing, and an id missing from tabIndexMap resolves to position 0.
     */
    fun setTabStatus(key: Int, status: Int) {
        tabLayout?.let { layout ->
            if (layout.tabCount == 0) return
            val id: Int = tabIndexMap.get(key)
            val tab: TabItem? = layout.getTab(id)
            if (tab != null) {
                val tabHolder: TabHolder? = tab.getHolder()
                tabHolder?.selectMode = status
                tab.select()
            }
        }
    }

    /**
     * Clears the refresh state, then draws the tab in its unselected look and hides its page.
     * currentTab is left unchanged.
     */
    fun selectTab(tab: TabItem) {
        setRefreshing(false)
        setTabSelected(tab, false)
        switchTab(tab, false)
    }

    /**
     * Acts only while the mine tab (id 3) is current. It selects the first feed tab that
     * findFallbackTabIndex finds, points that tab's home page at the matching category, and
     * returns whether it did so.
     */
    fun navigateToPendingTab(status: Int): Boolean {
        val key = findFallbackTabIndex()
        return if (key >= 0 && currentTab == 3) {
            setTabStatus(key, status)
            updateFeedCategory(key)
            true
        } else false
    }

    /**
     * Only HomeFragment pages react. Tab 0 selects the category cached under key 0, any other tab
     * the one under key 1, both with enter type 7.
     */
    private fun updateFeedCategory(key: Int) {
        fragmentMap[key]?.let {
            if (it is HomeFragment) {
                if (key == 0) {
                    val categoryItem = categoryManager?.categoryCache?.getItemByKey(0)
                    it.selectCategory(categoryItem, 7)
                } else {
                    val categoryItem = categoryManager?.categoryCache?.getItemByKey(1)
                    it.selectCategory(categoryItem, 7)
                }
            }
        }
    }

    /**
     * indexOfKey returns the rank among the sorted keys, so 0 means the id is the smallest one
     * present. Example: ids {0, 3} give 0, ids {1, 3, 12} give 1, and ids {2, 3} give -1.
     */
    private fun findFallbackTabIndex(): Int {
        return when {
            tabIndexMap.indexOfKey(0) == 0 -> 0
            tabIndexMap.indexOfKey(1) == 0 -> 1
            else -> -1
        }
    }

    /**
     * If the layout is missing, the null tab is passed on and bindTabView ignores it.
     */
    private fun addTab(key: Int, titleResId: Int, isHomeTab: Boolean, refreshTitle: Int = 0, titleIsText: Boolean = false) {
        val tabItem = tabLayout?.addTab()
        bindTabView(tabItem, key, titleResId, isHomeTab, refreshTitle, titleIsText)
    }

    /**
     * The holder is attached and drawn unselected before its position is stored. The tag set here
     * is the same string switchTab later uses as the fragment tag.
     */
    private fun bindTabView(tab: TabItem?, key: Int, titleResId: Int, isHomeTab: Boolean, refreshTitle: Int, titleIsText: Boolean) {
        if (tab == null) return

        val tabHolder = TabHolder(true)
        tabHolder.tabId = key
        tabHolder.rootView = tab.getView() as ViewGroup
        disableLayoutTransitions(tabHolder.rootView)
        tabHolder.iconView = tab.getView().iconView as ImageView
        tabHolder.textView = tab.getView().textView as TextView
        tabHolder.badgeView = tab.getView().badgeView
        tabHolder.badgeDotView = tab.getView().badgeDotView

        // Labels stay hidden until the category manager reports its local data is ready.
        if (categoryManager?.localDataReady == true) {
            ViewUtils.setVisibility(tabHolder.textView, View.VISIBLE)
        } else {
            ViewUtils.setVisibility(tabHolder.textView, View.GONE)
        }

        // Only home-style tabs show the refresh container that updateRefreshState works with.
        if (isHomeTab) {
            tabHolder.refreshIconView = tab.getView().refreshingContainer
            ViewUtils.setVisibility(tabHolder.refreshIconView, View.VISIBLE)
        }
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)

        tabHolder.tag = toChannelId(key)

        // Resource strings are used for plain-text tabs or before init is ready, and the selected
        // label is then refreshTitle when it is above 0. Example: general shows
        // bottom_tab_home_title unselected and bottom_tab_refresh_title selected. Otherwise both
        // labels come from the category manager for the tab's category key.
        if (titleIsText || !ServiceManager.getService(InitStatus::class.java).isReady()) {
            val title = BaseApplication.getInst().resources.getString(titleResId)
            val selectedTitle = if (refreshTitle > 0) BaseApplication.getInst().resources.getString(refreshTitle) else title

            tabHolder.selectedLabel = selectedTitle
            tabHolder.unselectedLabel = title
        } else {
            tabHolder.selectedLabel = categoryManager?.getFocusName(BottomTabInfoProvider.getCategoryKey(key))
            tabHolder.unselectedLabel = categoryManager?.getUnfocusName(BottomTabInfoProvider.getCategoryKey(key))
        }
        tab.setHolder(tabHolder)

        setTabSelected(tab, false)
        tabIndexMap.put(key, tab.getPosition())
    }

    /**
     * Switches the home tab's page only when its current page is a DetailPageView showing a
     * different category. A null item, or any other kind of page, does nothing.
     */
    fun selectCategory(categoryItem: CategoryItem?, categoryEnterType: Int) {
        if (categoryItem == null) return
        val tabHomeFragment = fragmentMap[0] as? HomeFragment
        tabHomeFragment?.let { fragment ->
            (fragment.getCurrentFragment() as? DetailPageView)?.let {
                if (!StringUtils.equal(categoryItem.category, it.currentCategory.category))
                    fragment.selectCategory(categoryItem, categoryEnterType)
            }
        }
    }

    /**
     * Handles a tap on the tab that is already current. On a HomeFragment the refresh state
     * starts, unless the current page is the local page or a MainPageFragment on page 2. The page
     * is then told of the reselection with selected set to false.
     */
    fun resetTabState(tabId: Int, categoryEnterType: Int) {
        if (tabId == currentTab) {
            fragmentMap[tabId]?.let {
                if (it is HomeFragment) {
                    val page = it.getCurrentFragment()
                    if (page != null && page.javaClass != LocalPageHolder.fragmentClass &&
                            !(page is MainPageFragment && page.getCurrentPage() == 2)) {
                        setRefreshing(true)
                    }
                }
                it.onSelectedChanged(false, categoryEnterType)
            }
        }
    }

    /**
     * Compares tab ids: true on id 0, or on id 1 when the video tab is listed first.
     */
    fun isOnDefaultTab() = currentTab == getDefaultTabIndex()

    fun setRefreshing(refreshing: Boolean) {
        updateRefreshState(refreshing, false)
    }

    /**
     * Does nothing off the default tab. While refreshing, the icon hides and a progress bar shows;
     * which bar is used follows the isRefreshing field, not the refreshing argument. forceFresh
     * restores the normal refresh icon and clears the field, but only when the field is set.
     */
    fun updateRefreshState(refreshing: Boolean, forceFresh: Boolean) {
        if (isOnDefaultTab()) {
            val tabHomeItem = tabLayout?.getTab(tabIndexMap[currentTab])
            if (tabHomeItem != null) {
                (tabHomeItem.getHolder() as TabHolder).let {
                    ViewUtils.setVisibility(it.iconView, if (refreshing) View.INVISIBLE else View.VISIBLE)
                    val progressBar = if (isRefreshing) {
                        activity.window.decorView.findViewById<View>(R.id.refreshing_progress_bar_highlight) as ProgressBar
                    } else {
                        activity.window.decorView.findViewById<View>(R.id.refreshing_progress_bar) as ProgressBar
                    }
                    ViewUtils.setVisibility(progressBar, if (refreshing) View.VISIBLE else View.GONE)

                    if (forceFresh) {
                        if (isRefreshing) {
                            isRefreshing = false
                            it.iconView.setImageResource(R.drawable.ic_home_refresh_normal)
                        }
                    }
                }
            }
        }
    }

    fun getDefaultTabIndex() = if (isVideoTabSelected) 1 else 0

    /**
     * Stops the tab root from animating child changes. On API 16 and later all five transition
     * types are disabled. Older versions null four animators instead, since disableTransitionType
     * and CHANGING only exist from API 16.
     */
    @SuppressLint("NewApi")
    fun disableLayoutTransitions(rootView: ViewGroup) {
        val transitioner = rootView.layoutTransition
        if (transitioner != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                transitioner.disableTransitionType(LayoutTransition.APPEARING)
                transitioner.disableTransitionType(LayoutTransition.CHANGE_APPEARING)
                transitioner.disableTransitionType(LayoutTransition.DISAPPEARING)
                transitioner.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING)
                transitioner.disableTransitionType(LayoutTransition.CHANGING)
            } else {
                transitioner.setAnimator(LayoutTransition.APPEARING, null)
                transitioner.setAnimator(LayoutTransition.CHANGE_APPEARING, null)
                transitioner.setAnimator(LayoutTransition.DISAPPEARING, null)
                transitioner.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null)
            }
        }
    }

    /**
     * With fromClick true the tab becomes current and is drawn selected; with false it is only
     * redrawn unselected.
     */
    fun setTabSelected(tab: TabItem, fromClick: Boolean) {
        setupTab(tab, fromClick)
    }

    private fun setupTab(tab: TabItem, fromClick: Boolean) {
        val tabHolder = tab.getHolder() ?: return
        // Only clicks move the current and previous tab ids, so unselected redraws leave both
        // alone.
        if (fromClick) {
            previousTab = currentTab
            currentTab = tabHolder.tabId
            Logger.d("ChannelId", "setupTab currentTab: $currentTab")
        }

        val iconDrawable = getTabIcon(tabHolder.tabId, fromClick)

        var tabDescription: String? = null
        // Ids with no description here write no view_tab, tab_from or bottom_tab_id, though they
        // are still redrawn.
        when (tabHolder.tabId) {
            0 -> tabDescription = "home"
            1 -> tabDescription = "video"
            2 -> tabDescription = "follow"
            3 -> tabDescription = "mine"
            4 -> tabDescription = "gif"
            7 -> tabDescription = "stories"
            10 -> tabDescription = "discovery"
            16 -> tabDescription = "election"
        }

        with(tabHolder) {
            iconView.setImageDrawable(iconDrawable)
            iconView.isSelected = fromClick
            textView.text = if (fromClick) selectedLabel else unselectedLabel
            if (fromClick && tabDescription != null) {
                eventParamHelper?.let {
                    // the tab being left becomes the "tab_from" of the new one
                    val tempPreviousTabFrom = it.getString("view_tab", "")
                    it.putString("tab_from", tempPreviousTabFrom)
                }
                // bottom_tab_id gets currentTab, which already equals this tab's id after the
                // update at the top of the method.
                eventParamHelper?.putString("view_tab", tabDescription)
                eventParamHelper?.putInt("bottom_tab_id", currentTab)
            }
            // Records that the video tab has been opened by a click at least once.
            if (tabId == 1 && fromClick) {
                appData.setVideoTabClicked(true)
            }

            // The stay-time tracker only switches on clicks, so unselected redraws never move it.
            if (fromClick) {
                tabImpressionRecorder?.switchTab(tabHolder.tabId)
            }
        }
    }

    /**
     * Builds a vector icon per tab id, in its active form when fromClick is true. Ids not listed
     * return null, which leaves the icon view with no image.
     */
    private fun getTabIcon(key: Int, fromClick: Boolean): Drawable? {
        var tabIcon: VectorDrawableCompat? = null
        var asTabColor = true
        var colorId = 0

        when (key) {
            0 -> tabIcon = VectorDrawableCompat.create(activity.resources, if (!fromClick) R.drawable.vector_tab_home_default else R.drawable.vector_tab_home_refresh, null)
            // When video is the default tab it uses home's default and refresh icons; otherwise it
            // uses its own active and default pair.
            1 -> tabIcon = if (isVideoTabSelected) VectorDrawableCompat.create(activity.resources, if (!fromClick) R.drawable.vector_tab_video_default else R.drawable.vector_tab_home_refresh, null) else VectorDrawableCompat.create(activity.resources, if (fromClick) R.drawable.vector_tab_video_active else R.drawable.vector_tab_video_default, null)
            4 -> tabIcon = VectorDrawableCompat.create(activity.resources, if (fromClick) R.drawable.vector_tab_gif_active else R.drawable.vector_tab_gif_default, null)
            3 -> tabIcon = VectorDrawableCompat.create(activity.resources, if (fromClick) R.drawable.vector_tab_me_active else R.drawable.vector_tab_me_default, null)
            2 -> tabIcon = VectorDrawableCompat.create(activity.resources, if (fromClick) R.drawable.vector_tab_follow_active else R.drawable.vector_tab_follow_default, null)
            7 -> tabIcon = VectorDrawableCompat.create(activity.resources, if (fromClick) R.drawable.vector_tab_story_active else R.drawable.vector_tab_story_default, null)
            10 -> tabIcon = VectorDrawableCompat.create(activity.resources, if (fromClick) R.drawable.vector_tab_explore_active else R.drawable.vector_tab_explore_default, null)
            // The election icon keeps its own colours because the tint step below is skipped for
            // it.
            16 -> {
                asTabColor = false
                tabIcon = VectorDrawableCompat.create(activity.resources, if (fromClick) R.drawable.vector_tab_pemilu_active else R.drawable.vector_tab_pemilu_default, null)
            }
            else -> return null
        }

        if (asTabColor) {
            colorId = if (fromClick) R.color.bottom_tab_selected_venus else R.color.bottom_tab_normal_venus
            tabIcon?.setTint(ContextCompat.getColor(activity, colorId))
        }
        return tabIcon

    }

    /**
     * A missing id maps to position 0 through SparseIntArray.get.
     */
    fun getDefaultTabView() = tabLayout?.getTab(tabIndexMap[getDefaultTabIndex()])

    fun getCurrentTabView() = tabLayout?.getTab(tabIndexMap[currentTab])

    /**
     * Returns a layout position, not an id: the notification tab's when one exists, otherwise the
     * mine tab's, or -1 if neither is present.
     */
    fun getProfileTabId() = if (hasNotificationTab()) tabIndexMap[12, -1] else tabIndexMap[3, -1]

    fun hasNotificationTab(): Boolean {
        return tabIndexMap.get(12, -1) != -1
    }

    fun getCurrentTab() = currentTab

    /** True when the bar holds a tab of this id. */
    fun contains(tabId: Int) = tabIndexMap.get(tabId, -1) != -1

    fun setCurrentTab(tab: Int) {
        currentTab = tab
    }

    /**
     * Adds tab id 8 with no labels or icon. It makes the ugc entry layout visible and hands it to
     * bindTab together with the new tab.
     */
    fun addUgcEntryTab() {
        tabLayout?.let {
            val tab = it.addTab()
            if (tab != null) {
                val tabHolder = TabHolder(false)
                tabHolder.tabId = 8
                tab.setHolder(tabHolder)
                tabIndexMap.put(8, tab.getPosition())

                val rootView = activity.window.decorView.findViewById<View>(R.id.ugc_entry_layout)
                ViewUtils.setVisibility(rootView, View.VISIBLE)
                tabLayout?.bindTab(rootView, tab)
            }
        }
    }

    /**
     * Null until the current tab's page has been created or restored.
     */
    fun getCurrentFragment(): BaseMainPage? {
        return fragmentMap[currentTab]
    }

    fun getPreviousFragment(): BaseMainPage? {
        return fragmentMap[previousTab]
    }

    fun getFragmentMap(): ArrayMap<Int, BaseMainPage> {
        return fragmentMap
    }

    fun getFragmentForTab(tab: TabItem): BaseMainPage? {
        tab.getHolder()?.let {
            return fragmentMap[it.tabId]
        }
        return null
    }

    /**
     * With show true, reveals the tab's page and creates it on first use. With false, hides it,
     * returning without a commit when there is nothing to hide. Looking up by tag first lets a
     * fragment the manager already holds be reused instead of added twice.
     */
    fun switchTab(tab: TabItem, show: Boolean) {
        val tabHolder = tab.getHolder() ?: return
        val fm = activity.supportFragmentManager
        val transaction = fm.beginTransaction()
        var fragment = fm.findFragmentByTag(tabHolder.tag)

        if (show) {
            if (fragment != null) {
                transaction.show(fragment)
            } else {
                // createFragment returns null for ids that have no page; nothing is added then,
                // but the transaction is still committed.
                fragment = fragmentMap[tabHolder.tabId] ?: createFragment(tabHolder.tabId)
                if (fragment != null) {
                    transaction.add(R.id.main_fragment_container, fragment, tabHolder.tag)
                }
            }

            (fragment as? HomeFragment)?.run {
                // Enter type follows select mode: 1 gives 7, 0 gives 6 and 2 gives 4, while other
                // modes leave it unchanged.
                if (1 == tabHolder.selectMode) {
                    setEnterType(7)
                } else if (tabHolder.selectMode == 0) {
                    setEnterType(6)
                } else if (2 == tabHolder.selectMode) {
                    setEnterType(4)
                }
            }

        } else {
            if (fragment == null)
                fragment = fragmentMap[tabHolder.tabId]
            if (fragment == null) return
            transaction.hide(fragment)
        }

        transaction.commit()
        // Runs the commit immediately, so the page is shown or hidden before this method returns.
        fm.executePendingTransactions()
    }

    /**
     * Creates the page for a tab id and caches it in fragmentMap. Ids without a branch return null
     * and cache nothing. Every BaseMainPage result also gets the activity as host and registers
     * its callback by category id in fragmentInfoMap.
     */
    private fun createFragment(key: Int): Fragment? {
        var fragment: Fragment? = null
        when (key) {
            3 -> {
                fragment = createProfileFragment().apply { refreshData() }
                activity.injectEventParams(fragment)
                fragmentMap.put(3, fragment)
            }
            0 -> {
                fragment = HomeFragment()
                activity.injectEventParams(fragment)
                fragmentMap[0] = fragment
            }
            1 -> {
                fragment = VideoPage()
                activity.injectEventParams(fragment)
                fragmentMap.put(1, fragment)
            }
            5 -> {
                fragment = LocalTab()
                activity.injectEventParams(fragment)
                fragmentMap.put(5, fragment)
            }
            4 -> {
                fragment = GifTab()
                activity.injectEventParams(fragment)
                fragmentMap.put(4, fragment)
            }
            6 -> {
                fragment = FunnyTab()
                activity.injectEventParams(fragment)
                fragmentMap.put(6, fragment)
            }
            2 -> {
                fragment = MainPageFragment()
                // The follow page receives the activity intent's "position" extra as its own
                // argument.
                fragment.arguments = Bundle().apply { activity.intent?.let { putString("position", it.getStringExtra("position")) } }
                activity.injectEventParams(fragment)
                fragmentMap.put(2, fragment)
            }
            7 -> {
                fragment = StoriesTabFragment()
                activity.injectEventParams(fragment)
                fragmentMap.put(7, fragment)
            }
            10 -> {
                fragment = DiscoveryPage()
                activity.injectEventParams(fragment)
                fragmentMap.put(10, fragment)
            }
            11 -> {
                fragment = PhotoTabFragment()
                activity.injectEventParams(fragment)
                fragmentMap.put(11, fragment)
            }
            12 -> {
                fragment = NotificationTabFragment()
                activity.injectEventParams(fragment)
                fragmentMap.put(12, fragment)
            }
            16 -> {
                fragment = ElectionTabFragment()
                activity.injectEventParams(fragment)
                fragmentMap.put(16, fragment)
            }
        }
        (fragment as? BaseMainPage)?.let {
            activity.injectEventParams(it)
            it.setHost(activity)
            val callback = it.getMainPageCallback()
            if (callback != null) {
                fragmentInfoMap.put(it.getCategoryId2(), callback)
            }
        }
        return fragment
    }

    /**
     * Profile arguments start from the activity intent's extras, or an empty bundle, and add
     * is_self and is_tab as true.
     */
    fun createProfileFragment(): BaseMainPage {
        return ProfileFragment().apply { arguments = buildArguments() }
    }

    /**
     * After a state restore the fragment manager recreates pages on its own. This hides every
     * BaseMainPage and re-keys it by its tag, which switchTab set to the tab id. A tag that is not
     * an integer is reported, and that page stays out of fragmentMap.
     */
    fun restoreFragments(isRestore: Boolean) {
        if (isRestore) {
            val fm = activity.supportFragmentManager
            val fragmentList = fm.fragments
            if (fragmentList.size > 0) {
                val ft = activity.supportFragmentManager.beginTransaction()
                fragmentList.forEach { fragment: Fragment? ->
                    (fragment as? BaseMainPage)?.let {
                        ft.hide(it)
                        val tag = it.tag
                        if (tag != null) {
                            try {
                                val key = Integer.valueOf(tag)
                                fragmentMap[key] = it
                            } catch (e: Exception) {
                                ThrowableReporter.reportSafely(e)
                            }
                        }
                    }
                }
                // No executePendingTransactions follows, unlike switchTab, so the hides apply
                // whenever the fragment manager runs them.
                ft.commit()
            }
        }
    }

    /**
     * The returned string serves as both holder tag and fragment tag, and restoreFragments parses
     * it back into the id.
     */
    fun toChannelId(tabId: Int): String {
        return tabId.toString()
    }

    /**
     * Registers the callback of every page now in fragmentMap, keyed the same way createFragment
     * keys them.
     */
    private fun indexFragmentInfo() {
        for (fragment in fragmentMap.values) {
            val callback = fragment.getMainPageCallback()
            if (callback != null) {
                fragmentInfoMap.put(fragment.getCategoryId2(), callback)
            }
        }
    }

    private fun buildArguments(): Bundle = (activity.intent?.extras ?: Bundle()).apply {
        putBoolean("is_self", true)
        putBoolean("is_tab", true)
    }
}
