package com.ss.android.application.app.mainpage

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainPageGuideTest {

    private fun dump(v: View, depth: Int = 0) {
        val name = try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" }
        println("  ".repeat(depth) + v.javaClass.simpleName + " " + name + " vis=" + v.visibility)
        if (v is ViewGroup && depth < 3) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }

    @Test
    fun pullToRefreshGuideShowsOnTheMainPage() {
        com.ss.android.application.app.core.AppData.getInstance().searchTrendingSwitchInterval = 4000L // EXPLORE ONLY
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        val activity = Robolectric.buildActivity(BottomTabMainActivity::class.java, launch).setup().get()
        ShadowLooper.idleMainLooper()
        println("EXPLORE tabPlugin before=" + activity.tabPlugin)
        ShadowLooper.idleMainLooper(5500, TimeUnit.MILLISECONDS)
        println("EXPLORE tabsLoaded=" + activity.tabsLoaded + " bottomTab=" + activity.appState.isBottomTabEnabled() + " default=" + activity.tabManager.isOnDefaultTab() + " selected=" + activity.isTabSelected() + " cat=" + activity.getCurrentCategoryId() + " frag=" + activity.getFragment() + " video=" + activity.tabManager.isVideoTabSelected)
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS)
        println("EXPLORE tabPlugin after=" + activity.tabPlugin)
        dump(activity.findViewById<View>(R.id.root_view)!!)
        assertNotNull(activity.findViewById<View>(R.id.pull_to_refresh_guide_hand))
    }
}
