/*
 * Drives the bottom-tab badges and guide popups of the main activity: number and dot badges, a
 * timed guide anchored to the profile tab, a feed-tab guide window, and a stories tab float window
 * and red dot. Red-dot and notification observers feed into setBadgeOnTab and into the timed
 * guide. Notification work starts on a worker thread and then returns to the main handler for the
 * UI. The stories float window must be created by showStoriesTabGuide, and its image preload must
 * finish and set guideShown, before checkStoriesTabGuide will show it. Views, guides and the
 * AppData reference are all created lazily and kept in fields.
 */
package com.ss.android.application.app.mainpage.tabtip

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.bytedance.i18n.business.guide.service.GuideHost
import com.bytedance.i18n.business.guide.service.GuideViewFactory
import com.bytedance.i18n.business.guide.service.TabGuideViewFactory
import com.bytedance.i18n.business.guide.service.TimedGuideListener
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.event.GuideRecord
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.application.app.mainpage.BottomTabManager
import com.ss.android.application.app.mainpage.reddot.RedDotManagerRegistry
import com.ss.android.application.app.mainpage.reddot.RedDotManager
import com.ss.android.application.app.settings.AppLocalSettings
import com.ss.android.application.app.settings.DisplaySettings
import com.ss.android.application.app.guide.BottomTabGuide
import com.ss.android.application.article.feed.view.TabHolder
import com.ss.android.application.article.notification.NotificationCount
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager
import com.ss.android.framework.imageloader.base.listener.ImageLoadListener
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.EventUtils
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.topbuzz.feature.contract.EventListener
import com.ss.android.utils.kit.string.StringUtils
import com.ss.android.utils.kit.Logger
import java.util.Timer
import java.util.TimerTask

class BottomTabGuideManager(
    private val activity: BottomTabMainActivity, private val bottomTabHelper: BottomTabManager,
        private val eventParamHelper: EventParamHelper
) {
    /**
     * Built lazily by getOrCreateGuideService and kept for the lifetime of this manager.
     */
    private var guideService: TimedGuideListener? = null
    private var guideWindow: BottomTabGuide? = null
    /**
     * Becomes true only once the stories guide image has preloaded; checkStoriesTabGuide refuses
     * to show the float window until then.
     */
    private var guideShown = false
    /**
     * Replaced on each showStoriesTabGuide call that finds a channel 7 tab; stays null if there is
     * no such tab, which disables checkStoriesTabGuide.
     */
    private var storiesFloatWindow: EventListener? = null

    /**
     * Bound to the main looper so work posted from worker threads or delays runs on the UI thread.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Kotlin's default synchronized lazy, so AppData.inst() runs once, on the first getAppData
     * call.
     */
    private val appDataLazy = lazy(AppDataProvider)

    fun getGuideService(): TimedGuideListener? = guideService

    fun setGuideShown(shown: Boolean) {
        this.guideShown = shown
    }

    fun getStoriesFloatWindow(): EventListener? = storiesFloatWindow

    fun getMainHandler(): Handler {
        return mainHandler
    }

    fun getAppData(): AppData = appDataLazy.value

    /**
     * The tab guide is created whenever a channel 7 tab exists, even if the settings disable the
     * float window; only the image preload depends on those settings.
     */
    fun showStoriesTabGuide() {
        val crossFlashTabInfo = bottomTabHelper.getTabForChannel(7)
        if (crossFlashTabInfo != null) {
            val guideViewFactory = ServiceManager.getService(TabGuideViewFactory::class.java)
            val context: Context = activity
            val createTabGuide = guideViewFactory.createTabGuide(context, crossFlashTabInfo.view, activity.getContainerView())
            storiesFloatWindow = createTabGuide
            val instance = DisplaySettings.getInstance()
            val storiesTabFloatWindow = instance.getStoriesTabFloatWindow()
            if (storiesTabFloatWindow != null && storiesTabFloatWindow.mEnable && !guideShown) {
                val storiesFloatWindowShownTime = instance.getStoriesFloatWindowShownTime()
                // The URL index cycles with the shown count, for example 4 % 3 = 1;
                // checkStoriesTabGuide uses the same formula, so the preloaded image is the one it
                // displays.
                val imageUrl = storiesTabFloatWindow.mUrls.get(storiesFloatWindowShownTime % 3)
                // Preload the guide image; the float window may only appear once it is ready
                ImageLoaderServiceManager.getInstance().with(activity as FragmentActivity).load(imageUrl).into(object : ImageLoadListener<Drawable> {

                    override fun onResourceReady(resource: Drawable, isPreview: Boolean, info: ImageRequestInfo?) {
                        setGuideShown(true)
                    }

                    override fun onLoadFailed(isPreview: Boolean, info: ImageRequestInfo?) {
                    }
                }).preload()
            }
        }
    }

    /**
     * Channels 12 and 3 create the timed guide if needed and report progress 0. Channel 7 reports
     * progress 2 only if the float window exists and is currently shown. Channel 1 shows the feed
     * guide window. Any other channel does nothing.
     */
    fun onTabSelected(channel: Int) {
        if (channel == 12 || channel == 3) {
            if (getOrCreateGuideService() != null) {
                guideService?.onProgress(0)
            }
        } else if (channel == 7) {
            val createTabGuide = storiesFloatWindow ?: return
            if (createTabGuide.isShown()) {
                createTabGuide.onProgress(2)
            }
        } else if (channel == 1) {
            val orCreateGuideWindow = getOrCreateGuideWindow()
            orCreateGuideWindow?.show()
        }
    }

    /**
     * For the channels listed below, the text argument is ignored and replaced by AppData's mapped
     * value for that channel.
     */
    fun setBadgeOnTab(channel: Int, visible: Boolean, text: String?) {
        val item = bottomTabHelper.getTabForChannel(channel) ?: return
        val holder = item.holder as TabHolder
        var mappedValue: String? = text
        if (channel == 4 || channel == 2 || channel == 3 || channel == 5 || channel == 6 || channel == 7 || channel == 11 || channel == 12 || channel == 14 || channel == 16) {
            mappedValue = AppData.inst().getMappedValue(channel)
        }
        // A hidden badge hides both the number view and the dot view.
        if (!visible || "" == mappedValue || mappedValue == null) {
            holder.badgeView.visibility = View.GONE
            holder.badgeDotView.visibility = View.GONE
            return
        } else if ("." == mappedValue) {
            // "." shows a plain dot instead of a number
            holder.badgeView.visibility = View.GONE
            holder.badgeDotView.visibility = View.VISIBLE
            return
        } else {
            holder.badgeView.visibility = View.VISIBLE
            // Non-numeric text leaves count at 0, so it is shown unchanged on the circle
            // background.
            var count = 0
            try {
                count = Integer.parseInt(mappedValue)
            } catch (e: NumberFormatException) {
            }
            // For example, "150" shows "99+" on the rectangle background, "12" shows "12" on the
            // rectangle, and "5" keeps the circle.
            val badgeText = if (count > 99) "99+" else mappedValue
            if (count > 9) {
                holder.badgeView.setBackgroundResource(R.drawable.badge_bottom_tab_rec)
            } else {
                holder.badgeView.setBackgroundResource(R.drawable.badge_bottom_tab_circle)
            }
            holder.badgeView.text = badgeText
            holder.badgeDotView.visibility = View.GONE
            return
        }
    }

    /**
     * Slots 1 and 2 are always marked viewed for the me-tab scene, and slot 0 only when a
     * notification tab exists. dispatchState is passed through to the registry.
     */
    fun showMeTabRedDots(dispatchState: Boolean) {
        RedDotManagerRegistry.getInstance().markViewed(activity, 1, "scene_me_tab", true, dispatchState)
        RedDotManagerRegistry.getInstance().markViewed(activity, 2, "scene_me_tab", true, dispatchState)
        if (bottomTabHelper.hasNotificationTab()) {
            RedDotManagerRegistry.getInstance().markViewed(activity, 0, "scene_me_tab", true, dispatchState)
        }
    }

    fun showNotiTabRedDot(dispatchState: Boolean) {
        RedDotManagerRegistry.getInstance().markViewed(activity, 0, "scene_noti_tab", true, dispatchState)
    }

    /**
     * If the profile tab or its view is missing, null is returned without caching, so the next
     * call tries again.
     */
    fun getOrCreateGuideService(): TimedGuideListener? {
        val profileTabId = bottomTabHelper.getProfileTabId()
        if (guideService == null) {
            val guideViewFactory = ServiceManager.getService(GuideViewFactory::class.java)
            val context: Context = activity
            val tabItem = bottomTabHelper.getTabAt(profileTabId) ?: return null
            val customView = tabItem.view ?: return null
            guideService = guideViewFactory.createTimedGuideListener(context, customView, activity.getContainerView())
        }
        return guideService
    }

    /**
     * Creates the guide window if needed, so a record can be applied even before the window was
     * first shown.
     */
    fun onGuideEvent(guideRecord: GuideRecord) {
        getOrCreateGuideWindow()?.hideWithRecord(guideRecord)
    }

    fun hideGuideWindow() {
        if (guideWindow != null) {
            guideWindow!!.hideIfShowing()
        }
    }

    /**
     * Built once and attached to the activity container, anchored to the channel 1 tab.
     */
    fun getOrCreateGuideWindow(): BottomTabGuide? {
        if (guideWindow == null) {
            guideWindow = BottomTabGuide(activity)
            guideWindow!!.setContainer(activity.getContainerView())
            guideWindow!!.setFeedView(bottomTabHelper.getTabForChannel(1))
        }
        return guideWindow
    }

    /**
     * Does nothing until the guide window exists. Once it does, the dismissal is always scheduled
     * and the window is marked shown, even if the enabled check skips showing it. For example, a
     * delay of 5 seconds posts the dismissal at 5000 ms.
     */
    fun showGuideWindowDelayed() {
        val guideWindow = guideWindow ?: return
        if (getAppData().isStoriesWindowEnabled() && getOrCreateGuideWindow() != null) {
            guideWindow.showFor(bottomTabHelper.getTabForChannel(1)?.tag)
        }
        mainHandler.postDelayed(DismissGuideRunnable(guideWindow), (getAppData().getStoriesWindowDelaySeconds() * 1000).toLong())
        getAppData().setStoriesWindowShown(true)
    }

    /**
     * Counts are forwarded only when the update, categories, income, message and point fields are
     * all non-null; digg and mention counts may still be null.
     */
    fun observeNotificationCounts() {
        TabChannelManager.getInstance().observe(0, activity, Observer<Any> { obj ->
            if (obj is NotificationCount) {
                val notificationCount = obj
                if (!(notificationCount.mUpdateCount == null || notificationCount.categories == null || notificationCount.mIncomeCount == null || notificationCount.mMessageCount == null || notificationCount.tpoinitAmount == null)) {
                    this@BottomTabGuideManager.updateBadges(notificationCount)
                }
            }
        })
    }

    /**
     * One observer serves red-dot slots 0, 1 and 2, so a change on any slot recomputes both the
     * me-tab and notification-tab badges.
     */
    fun observeTabCounts() {
        val observer = object : Observer<RedDotManager.RedDotState?> {
            fun handleState(state: RedDotManager.RedDotState?) {
                if (state != null && state.value != null) {
                    // If a tab is already selected, its dots are first marked viewed without
                    // dispatching, so isPending then reports them as seen and the badge hides.
                    val meTabSelected = bottomTabHelper.getCurrentTab() == 3
                    val notiTabSelected = bottomTabHelper.getCurrentTab() == 12
                    if (meTabSelected) {
                        this@BottomTabGuideManager.showMeTabRedDots(false)
                    }
                    if (notiTabSelected) {
                        this@BottomTabGuideManager.showNotiTabRedDot(false)
                    }
                    val showMeBadge: Boolean
                    if (!bottomTabHelper.hasNotificationTab()) {
                        // Without a notification tab, the me badge shows when any of slots 0, 1 or
                        // 2 is pending in the me scene and the me tab is not selected.
                        showMeBadge = !(!isPending(2, "scene_me_tab") && !isPending(1, "scene_me_tab") && !isPending(0, "scene_me_tab") || meTabSelected)
                    } else {
                        // With a notification tab, the me badge depends only on slot 1, while slot
                        // 0 drives the notification tab badge in its own scene.
                        showMeBadge = isPending(1, "scene_me_tab") && !meTabSelected
                        val showNotiBadge = !(!isPending(0, "scene_noti_tab") || notiTabSelected)
                        // Channels 12 and 3 are in setBadgeOnTab's mapped list, so state.value
                        // only decides visibility there and the shown text comes from AppData.
                        this@BottomTabGuideManager.setBadgeOnTab(12, showNotiBadge, state.value)
                    }
                    this@BottomTabGuideManager.setBadgeOnTab(3, showMeBadge, state.value)
                }
            }

            // Pending means the slot is not yet viewed for this scene and its current value is
            // neither empty nor "0".
            private fun isPending(slot: Int, scene: String): Boolean {
                if (!RedDotManagerRegistry.getInstance().isViewed(activity, slot, scene) && !TextUtils.isEmpty(RedDotManagerRegistry.getInstance().getState(slot).value) && RedDotManagerRegistry.getInstance().getState(slot).value != "0" && RedDotManagerRegistry.getInstance().getState(slot).value != "") {
                    return true
                }
                return false
            }

            override fun onChanged(redDotState: RedDotManager.RedDotState?) {
                handleState(redDotState)
            }
        }
        RedDotManagerRegistry.getInstance().observe(0, activity, observer)
        RedDotManagerRegistry.getInstance().observe(1, activity, observer)
        RedDotManagerRegistry.getInstance().observe(2, activity, observer)
    }

    /**
     * The settings read and the GuideHost check run on a worker thread, and the guide calls are
     * then posted back to the main handler.
     */
    fun updateBadges(notificationCount: NotificationCount?) {
        ThreadPools.getWorkerHandler().post(Runnable {
            val tabGuideManager = this@BottomTabGuideManager

            // Channel 12 is used when a notification tab exists and channel 3 otherwise. Nothing
            // is shown while the user is already on that tab.
            val notificationTab = if (tabGuideManager.bottomTabHelper.hasNotificationTab()) {
                12
            } else {
                3
            }
            if (tabGuideManager.bottomTabHelper.getCurrentTab() == notificationTab) {
                return@Runnable
            }
            if (notificationCount == null) {
                return@Runnable
            }
            val recorder = AppLocalSettings.getInstance()
            val previousCount = recorder.getLastNotification()
            val guideServiceStub = ServiceManager.getService(GuideHost::class.java)

            if (!guideServiceStub.isAvailable()) {
                return@Runnable
            }
            tabGuideManager.getMainHandler().post(Runnable {
                val earn = !TextUtils.isEmpty(notificationCount.mIncomeCount)
                val message = !TextUtils.isEmpty(notificationCount.mMessageCount)
                val digg = !TextUtils.isEmpty(notificationCount.mDiggCount)
                val tpoint = !TextUtils.isEmpty(notificationCount.tpoinitAmount)
                val mention = !TextUtils.isEmpty(notificationCount.mMentionCount)
                // Each field is compared with the stored last notification; a missing stored value
                // counts as changed.
                val earnChanged = previousCount == null || !StringUtils.equal(previousCount.mIncomeCount, notificationCount.mIncomeCount)
                val messageChanged = previousCount == null || !StringUtils.equal(previousCount.mMessageCount, notificationCount.mMessageCount)
                val diggChanged = previousCount == null || !StringUtils.equal(previousCount.mDiggCount, notificationCount.mDiggCount)
                val tpointChanged = previousCount == null || !StringUtils.equal(previousCount.tpoinitAmount, notificationCount.tpoinitAmount)
                val mentionChanged = previousCount == null || !StringUtils.equal(previousCount.mMentionCount, notificationCount.mMentionCount)
                // Only the first match is reported, checked in the order point, income, message,
                // digg, mention. A field counts only if it is non-empty and has changed. The 5000
                // ms duration is set whenever the guide exists, even when no step matched.
                if (this@BottomTabGuideManager.getOrCreateGuideService() != null) {
                    if (tpoint && tpointChanged) {
                        this@BottomTabGuideManager.getGuideService()?.onStepDetail(43, notificationCount.tpoinitAmount)
                    } else if (earn && earnChanged) {
                        this@BottomTabGuideManager.getGuideService()?.onStepDetail(101, notificationCount.mIncomeCount)
                    } else if (message && messageChanged) {
                        this@BottomTabGuideManager.getGuideService()?.onStepDetail(32, notificationCount.mMessageCount)
                    } else if (digg && diggChanged) {
                        this@BottomTabGuideManager.getGuideService()?.onStepDetail(41, notificationCount.mDiggCount)
                    } else if (mention && mentionChanged) {
                        this@BottomTabGuideManager.getGuideService()?.onStepDetail(45, notificationCount.mMentionCount)
                    }
                    this@BottomTabGuideManager.getGuideService()?.onDurationChanged(5000L)
                }
            })
        })
    }

    /**
     * Every gate must pass before anything shows. The window must exist and the activity must be
     * alive. It must be enabled and at least mFrequency seconds past the last show. It must be
     * under mTotalTimes shows, at or past mShowAtLaunchTime launches, with the image preloaded and
     * the stories tab never selected.
     */
    fun checkStoriesTabGuide() {
        Logger.debug("StoriesGuide", "checkShouldShowStoriesTabGuide()")
        if (storiesFloatWindow != null && !activity.wasDestroyed() && !activity.isFinishing) {
            val crossFlashTabInfo = bottomTabHelper.getTabForChannel(7)
            val instance = DisplaySettings.getInstance()
            val storiesTabFloatWindow = instance.getStoriesTabFloatWindow()
            if (crossFlashTabInfo != null && storiesTabFloatWindow != null) {
                // Seconds, to match the stored timestamp and mFrequency. For example, last shown
                // at 1000 with frequency 3600 means a check at 4000 (3000 elapsed) is skipped.
                val currentTimeMillis = System.currentTimeMillis() / 1000
                val lastShowStoriesWindowTimeStamp = instance.getLastShowStoriesWindowTimeStamp()
                val intArray = intArrayOf(instance.getStoriesFloatWindowShownTime())
                val selectedStoriesTab = instance.isSelectedStoriesTab()
                if (storiesTabFloatWindow.mEnable && currentTimeMillis - lastShowStoriesWindowTimeStamp >= storiesTabFloatWindow.mFrequency.toLong() && intArray[0] < storiesTabFloatWindow.mTotalTimes) {
                    if (AppData.inst().launchCount >= storiesTabFloatWindow.mShowAtLaunchTime && guideShown && !selectedStoriesTab) {
                        val url = storiesTabFloatWindow.mUrls.get(intArray[0] % 3)
                        storiesFloatWindow!!.onUrlLoaded(url, storiesTabFloatWindow.mContent)
                        // The configured duration is in seconds and is converted to milliseconds
                        // here.
                        storiesFloatWindow!!.onDurationChanged(storiesTabFloatWindow.mDuration * 1000L)
                        // Codes 1, 2 and 3 become the reported position strings. Code 1 also hides
                        // the channel 7 badge. Any other code sends the event with an empty
                        // position.
                        storiesFloatWindow!!.setCallback { i: Int ->
                            if (getStoriesFloatWindow() == null) {
                                return@setCallback
                            }
                            var str = ""
                            when (i) {
                                1 -> {
                                    setBadgeOnTab(7, false, "")
                                    str = "floating_layer"
                                }
                                2 -> {
                                    str = "tab"
                                }
                                3 -> {
                                    str = "no_action"
                                }
                            }
                            val storiesTabGuideOverEvent = EventUtils.StoriesTabGuideOverEvent()
                            storiesTabGuideOverEvent.position = str
                            StatisticSender.sendEvent(activity, storiesTabGuideOverEvent)
                        }
                        // The timestamp and count are stored as soon as the window is configured,
                        // so the next check applies the frequency and total limits to this show.
                        instance.setLastShowStoriesWindowTimeStamp(currentTimeMillis)
                        val n = intArray[0] + 1
                        intArray[0] = n
                        instance.setStoriesFloatWindowShownTime(n)
                        StatisticSender.sendEvent(activity, EventUtils.StoriesTabGuideShowEvent())
                    }
                }
            }
        }
    }

    /**
     * Returns early if there is no container view, because the UI step is posted through it.
     */
    fun scheduleStoriesRedDot() {
        if (activity.getContainerView() == null) {
            return
        }
        val instance = DisplaySettings.getInstance()
        val storiesTabRedDot = instance.getStoriesTabRedDot()
        if (bottomTabHelper.getTabForChannel(7) != null && storiesTabRedDot != null) {
            val storiesRedDotDelayTime = (storiesTabRedDot.mShowAfterLaunchDuration * 1000).toLong()
            // The time is captured when the task is scheduled, not when it fires, and it is both
            // checked against the frequency and saved as the last shown time.
            val currentTimeMillis = System.currentTimeMillis() / 1000
            val lastStoriesRedDotShownTime = instance.getLastStoriesRedDotShownTime()
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    // Cancelling the one-shot timer lets its background thread end after this run.
                    timer.cancel()
                    // TimerTask runs on the timer thread, so the badge update is posted to the
                    // container view to run on the UI thread.
                    activity.getContainerView().post(Runnable {
                        val z = !instance.isSelectedStoriesTab()
                        if (storiesTabRedDot.mEnable && currentTimeMillis - lastStoriesRedDotShownTime >= storiesTabRedDot.mFrequency && z) {
                            Logger.debug("StoriesGuide", "show stories red dot")
                            // Channel 7 is in setBadgeOnTab's mapped list, so this only makes the
                            // badge visible and the text comes from AppData's mapped value.
                            setBadgeOnTab(7, true, "" + storiesTabRedDot.mShowNumber)
                            val storiesRedDotShownTime = instance.getStoriesRedDotShownTime()
                            instance.setLastStoriesRedDotShownTime(currentTimeMillis)
                            instance.setStoriesRedDotShownTime(storiesRedDotShownTime + 1)
                            StatisticSender.sendEvent(activity, EventUtils.StoriesRedPointShowEvent())
                        }
                    })
                }
            }, storiesRedDotDelayTime)
        }
    }
}
