/*
 * Tests profile routing by driving the registered MineNavigator from a plain FragmentActivity host
 * and reading back the activity it started from the host's shadow. That recorded intent is then
 * used to build NativeProfileActivity, and the hosted fragment and views are inspected after the
 * main looper runs. The follow-button test wraps the same flow in servedBy, whose AnsweringServer
 * answers the homepage path with canned JSON, and waits for the served name before it reads the
 * button.
 */
package com.ss.android.application.app.nativeprofile.route

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bytedance.i18n.business.mine.service.MineNavigator
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.ttnet_wrapper.config.AnsweringServer
import com.bytedance.ttnet_wrapper.servedBy
import com.ss.android.application.app.nativeprofile.NativeProfileActivity
import com.ss.android.application.app.nativeprofile.NativeProfileFragment
import com.ss.android.article.mynews.br.R
import com.ss.android.network.threadpool.freeTheBackgroundPool
import com.ss.android.network.threadpool.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Viewing a user profile: a tap on a user opens the profile page through the registered
 * navigator; the page hosts the profile fragment for that user. Without an id nothing opens.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileRouterTest {

    @Test
    fun tapOnAUserOpensTheProfilePageForThatUser() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        // The navigator comes from the service registry, so this call also proves a MineNavigator
        // is registered; "user_id" is the key the fragment later reads back.
        ServiceManager.getService(MineNavigator::class.java)
            .navigate(host, Bundle().apply { putLong("user_id", 42L) }, null)

        // Navigation only records the start on the host's shadow and launches nothing, so the test
        // takes that intent and builds the profile activity from it itself.
        val started = shadowOf(host).nextStartedActivity
        assertEquals(NativeProfileActivity::class.java.name, started.component?.className)
        val profile = Robolectric.buildActivity(NativeProfileActivity::class.java, started).setup().get()
        // Idling the main looper lets posted work such as fragment transactions run before the
        // fragment manager is queried.
        ShadowLooper.idleMainLooper()
        val fragment = profile.supportFragmentManager.findFragmentById(R.id.native_profile_layout)
        assertTrue(fragment is NativeProfileFragment)
        // The 42 put in the navigator's bundle comes out in the fragment's arguments, so the id
        // passes through the intent unchanged.
        assertEquals(42L, fragment!!.requireArguments().getLong("user_id"))
    }

    @Test
    fun noIdOpensNothing() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // buildIntent returns null for a bundle without user_id, which lets "nothing opens" be
        // checked without starting anything.
        assertNull(ProfileRouter().buildIntent(host, Bundle(), null))
    }

    /** The profile page's follow button reads "Follow" for a user not followed, "Following" for one followed. */
    @Test
    fun theFollowButtonReadsFollowUntilTheUserIsFollowed() {
        // Each call runs the whole flow inside servedBy, with the served JSON carrying the given
        // user id and is_following flag: for (7301, 0) the button must read Follow, for (7302, 1)
        // Following.
        fun followButtonOf(userId: Long, following: Int): String = servedBy(AnsweringServer(mapOf("/user/profile/homepage" to
            """{"message":"success","data":{"user_id":$userId,"name":"Ana Faro","is_following":$following,"user_status":1,"user_auth_info":""}}"""))) {
            freeTheBackgroundPool()
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            ServiceManager.getService(MineNavigator::class.java).navigate(host, Bundle().apply { putLong("user_id", userId) }, null)
            val profile = Robolectric.buildActivity(NativeProfileActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            // The profile data arrives after the activity is set up, so idleUntil waits until the
            // served name is shown; only then is the follow button's text read.
            idleUntil { profile.findViewById<TextView>(R.id.profile_name)?.text?.toString() == "Ana Faro" }
            profile.findViewById<TextView>(R.id.profile_follow_btn).text.toString()
        }

        // The two runs use different ids and opposite is_following values, so each assertion
        // depends only on the flag served in its own run.
        assertEquals("Follow", followButtonOf(7301L, 0))
        assertEquals("Following", followButtonOf(7302L, 1))
    }
}
