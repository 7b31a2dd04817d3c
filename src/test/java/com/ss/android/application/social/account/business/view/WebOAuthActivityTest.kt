package com.ss.android.application.social.account.business.view

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.ss.android.framework.AppContext
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Logging in through a platform's web page: the web sign-in page opens for an http(s) address and
 * names the platform in its title; any other address closes it at once.
 */
@RunWith(RobolectricTestRunner::class)
class WebOAuthActivityTest {

    @Before
    fun setUp() {
        // The start's AppFrameworkInitTask sets this (PageNewarkInitializer is not registered yet).
        AppContext.context = RuntimeEnvironment.getApplication()
    }

    private fun open(url: String) = Robolectric.buildActivity(
        WebOAuthActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(url))
    ).setup().get()

    @Test
    fun pageForAPlatformShowsItsName() {
        val activity = open("https://auth.example/oauth?platform=facebook")
        assertFalse(activity.isFinishing)
        val title = activity.findViewById<TextView>(R.id.title)
        assertEquals(activity.getString(R.string.ss_pname_facebook), title.text.toString())
    }

    @Test
    fun addressThatIsNoWebPageClosesThePage() {
        assertTrue(open("sslocal://oauth?platform=facebook").isFinishing)
    }
}
