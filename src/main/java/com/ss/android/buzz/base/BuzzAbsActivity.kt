/*
 * Base activity that adds edge swipe-to-finish, enter and exit animations chosen by a transition
 * type, forwarding of permission results, back-press routing through fragments and a view lookup
 * cache. onCreate reads the "with_transition" extra before super.onCreate. It then creates the
 * slide-back manager and plays the enter animation, and finish plays the matching exit animation.
 * Subclasses pick the animation by overriding getTransitionType or calling setTransitionType, and
 * change the swipe behaviour by overriding createSlideBackHelper.
 */
package com.ss.android.buzz.base

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.permission.PermissionManager
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.uilib.base.page.slideback.SlideBackHelper
import com.ss.android.uilib.base.page.slideback.SlideBackManager
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.app.ActivityUtils
import com.ss.android.utils.memory.MemoryLeakFixer

abstract class BuzzAbsActivity : AbsActivity() {
    private var slideBackHelper: SlideBackManager? = null
    /**
     * Starts at 0, which is TransitionType.FROM_RIGHT, so an activity that never sets a type uses
     * the from-right pair.
     */
    private var transitionType: Int = 0
    private var hasTransition: Boolean = false

    fun getSlideBackHelper() = slideBackHelper

    open fun setTransitionType(transitionType: Int) {
        this.transitionType = transitionType
    }

    /**
     * Read once in onCreate for the enter animation and again in finish for the exit animation, so
     * a value set after onCreate changes only the exit.
     */
    open fun getTransitionType(): Int {
        return transitionType
    }

    override fun onDestroy() {
        super.onDestroy()
        MemoryLeakFixer.fix(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // requestCode is not passed on; PermissionManager receives only the activity, the
        // permission names and their results.
        PermissionManager.getInstance().onRequestPermissionsResult(this, permissions, grantResults)
    }

    protected open fun createSlideBackHelper(): SlideBackManager {
        // The manager is set up before it is returned and stored; subclasses override this to use
        // other swipe options.
        return SlideBackHelper.Config().setSwipeBackEnabled(true).setEdgeOnly(true).setParallaxEnabled(false).setShadowEnabled(false).setReleaseToFinish(true).let {
            SlideBackManager(this, it).apply {
                setup()
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        // A missing intent and a missing extra both count as false.
        hasTransition = intent?.getBooleanExtra("with_transition", false) ?: false
        // Activity transitions are requested only on API 22 and above, and only when the launching
        // intent asked for them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            // no op
        } else if (hasTransition) {
            // requestFeature must run before super.onCreate and before any content is added, or
            // the framework throws.
            window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
        }
        super.onCreate(bundle)

        // Assigned only after super.onCreate returns, so onContentChanged finds it null until then
        // and skips the call.
        slideBackHelper = createSlideBackHelper()
        // A type outside 0 to 3 matches no branch and leaves the system default animation in
        // place.
        applyEnterTransition(getTransitionType())
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish because overridePendingTransition only affects the transition
        // started by the finish or startActivity just before it.
        applyExitTransition(getTransitionType())
    }

    override fun onContentChanged() {
        super.onContentChanged()
        slideBackHelper?.onContentChanged()
    }

    private fun applyEnterTransition(transitionType: Int) {
        when (transitionType) {
            // Each pair is (incoming, outgoing); for example, FROM_BOTTOM pairs
            // i18n_slide_in_bottom for this activity with stay for the one underneath.
            TransitionType.FROM_RIGHT -> overridePendingTransition(enterRightAnim, stayAnim)
            TransitionType.NONE -> overridePendingTransition(noneEnterAnim, noneExitAnim)
            TransitionType.FROM_LEFT -> overridePendingTransition(enterRightAnim, exitLeftAnim)
            TransitionType.FROM_BOTTOM -> overridePendingTransition(enterBottomAnim, stayAnim)
        }
    }

    private fun applyExitTransition(transitionType: Int) {
        when (transitionType) {
            // Mirrors the enter pairs; for FROM_RIGHT this activity leaves with
            // i18n_slide_out_right and the activity coming back into view gets none.
            TransitionType.FROM_RIGHT -> overridePendingTransition(noneEnterAnim, exitRightAnim)
            TransitionType.NONE -> overridePendingTransition(noneEnterAnim, noneExitAnim)
            TransitionType.FROM_LEFT -> overridePendingTransition(enterLeftAnim, exitRightAnim)
            TransitionType.FROM_BOTTOM -> overridePendingTransition(noneEnterAnim, exitBottomAnim)
        }
    }

    override fun onBackPressed() {
        // A back press that arrives after destruction is ignored.
        if (wasDestroyed()) return
        // every fragment gets the back press, even after one has handled it
        if (supportFragmentManager.fragments.filterIsInstance(BuzzAbsFragment::class.java)
            .fold(false) { handled, fragment -> fragment.hasActiveChildFragment() || handled }) return
        // Reached only when no top-level BuzzAbsFragment reports an active child; a
        // NullPointerException thrown by super.onBackPressed is logged instead of crashing.
        try {
            super.onBackPressed()
        } catch (e: NullPointerException) {
            ErrorReporter.logError(e)
        }
    }

    override fun onPause() {
        super.onPause()
        // When this activity is finishing and is the root of its task, the intent from
        // ActivityUtils.getLaunchIntent for this package is started.
        if (isFinishing && isTaskRoot) {
            val intent = ActivityUtils.getLaunchIntent(this, packageName)
            startActivity(intent)
        }
    }

    /**
     * Values stored in transitionType; 0 is the default.
     */
    object TransitionType {
        const val FROM_RIGHT = 0
        const val NONE = 1
        const val FROM_LEFT = 2
        const val FROM_BOTTOM = 3
    }

    /**
     * Animation resource ids passed to overridePendingTransition; NONE uses the none resource on
     * both sides.
     */
    companion object {
        @Suppress("USELESS_CAST")
        private val enterLeftAnim = R.anim.i18n_slide_in_left as Int

        @Suppress("USELESS_CAST")
        private val exitRightAnim = R.anim.i18n_slide_out_right as Int

        @Suppress("USELESS_CAST")
        private val enterRightAnim = R.anim.i18n_slide_in_right as Int

        @Suppress("USELESS_CAST")
        private val exitLeftAnim = R.anim.i18n_slide_out_left as Int

        @Suppress("USELESS_CAST")
        private val enterBottomAnim = R.anim.i18n_slide_in_bottom as Int

        @Suppress("USELESS_CAST")
        private val exitBottomAnim = R.anim.i18n_slide_out_bottom as Int

        private val noneEnterAnim = R.anim.none

        private val noneExitAnim = R.anim.none

        private val spareEnterAnim = R.anim.none

        private val spareExitAnim = R.anim.none

        @Suppress("USELESS_CAST")
        private val stayAnim = R.anim.stay as Int
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Lookups are cached per id in a map created on first use; getOrPut treats a stored null as
     * absent, so an id with no view is searched again on every call, while a found view stays
     * cached for the activity's lifetime.
     */
    open fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache?.getOrPut(id) { findViewById(id) }
    }

    private val callbacks = ArrayList<Any>()
}
