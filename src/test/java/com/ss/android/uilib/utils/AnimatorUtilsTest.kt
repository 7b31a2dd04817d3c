/*
 * Checks that each animator returned for a view's translation or rotation calls only the listener
 * added for its own run. Each run is started and ended at once, so its end callback fires before
 * the next run begins. If a listener from an earlier run stayed on a reused animator, its name
 * would appear in the list again.
 */
package com.ss.android.uilib.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Application
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A view's reused animators: a finished animation's listener does not hear the next one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnimatorUtilsTest {

    @Test
    fun reusedAnimatorsKeepNoListenerOfAFinishedRun() {
        val view = View(RuntimeEnvironment.getApplication())
        val heard = ArrayList<String>()
        fun listener(name: String) = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) { heard.add(name) }
        }

        AnimatorUtils.animateTranslationY(view, 0, 100).apply { addListener(listener("hide")); start(); end() }
        AnimatorUtils.animateTranslationY(view, 100, 0).apply { addListener(listener("show")); start(); end() }
        AnimatorUtils.animateRotation(view, 0f, 180f).apply { addListener(listener("open")); start(); end() }
        AnimatorUtils.animateRotation(view, 180f, 0f).apply { addListener(listener("close")); start(); end() }

        // Exactly one name per run, in order. A repeat, such as hide after show, would mean a
        // listener was kept.
        assertEquals(listOf("hide", "show", "open", "close"), heard)
    }
}
