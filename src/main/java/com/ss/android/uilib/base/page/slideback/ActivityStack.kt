package com.ss.android.uilib.base.page.slideback

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * The app's live activities in the order they were created, kept once [register] has hooked the
 * application's lifecycle callbacks. A sliding page shows the one beneath it.
 */
object ActivityStack : Application.ActivityLifecycleCallbacks {

    private val activities = mutableListOf<WeakReference<Activity>>()
    private var registered = false

    @JvmStatic
    @Synchronized
    fun register(application: Application) {
        if (registered) return
        registered = true
        application.registerActivityLifecycleCallbacks(this)
    }

    @Synchronized
    private fun live(): List<Activity> {
        activities.removeAll { it.get() == null }
        return activities.mapNotNull { it.get() }
    }

    /** The activity created just before [activity] and still alive, or null for the first one. */
    @JvmStatic
    fun getPreviousActivity(activity: Activity?): Activity? {
        val list = live().filter { !it.isFinishing }
        val index = list.indexOf(activity)
        return if (index > 0) list[index - 1] else null
    }

    /** The bottom page of the app, the one that the others were opened from. */
    @JvmStatic
    fun getMainActivity(): Activity? = live().firstOrNull { !it.isFinishing }

    /** The page on top. */
    @JvmStatic
    fun getTopActivity(): Activity? = live().lastOrNull()

    @Synchronized
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(WeakReference(activity))
    }

    @Synchronized
    override fun onActivityDestroyed(activity: Activity) {
        activities.removeAll { it.get() == null || it.get() == activity }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
