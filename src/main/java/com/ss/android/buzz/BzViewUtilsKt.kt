/*
 * Extension helpers that find the hosting AppCompatActivity from a View or Context, find a view by
 * id through its ancestors, run a one-shot pre-draw action, set vector drawables, and pop or
 * remove fragments. Every activity alias below forwards to one of the two getActivity functions.
 * The JvmName annotations give their Java names distinct forms.
 */
@file:JvmName("BzViewUtilsKt")

package com.ss.android.buzz

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewTreeObserver

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.ss.android.uilib.base.SSImageView
import com.ss.android.utils.ErrorReporter

/**
 * Walks up the view hierarchy until a view whose context resolves to an activity is found.
 */
fun View.getActivity(): AppCompatActivity? {
    var vp: View? = this
    while (vp != null) {
        val activity = vp.context.getActivity()
        if (activity != null) {
            return activity
        }
        // The climb ends when the parent is not a View, as at the root of a window, and then the
        // result is null.
        vp = vp.parent as? View
    }
    return null
}

fun Context.getActivity(): AppCompatActivity? {
    var context: Context? = this
    val fragment = (this as Any) as? Fragment
    if (fragment != null) {
        context = fragment.activity ?: context
    }
    // Unwraps wrapper layers until an AppCompatActivity appears. A base context that is not a
    // ContextWrapper ends the loop with null.
    while (context is ContextWrapper) {
        if (context is AppCompatActivity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

fun View.doOnPreDraw(action: (view: View) -> Unit) {
    val vto = viewTreeObserver
    vto.addOnPreDrawListener(
        object : ViewTreeObserver.OnPreDrawListener {
            // Runs the action once on the next pre-draw, then unregisters itself. Returning true
            // lets that frame draw. If the captured observer is no longer alive, removal goes
            // through the view's current observer instead.
            override fun onPreDraw(): Boolean {
                action(this@doOnPreDraw)
                if (vto.isAlive) {
                    vto.removeOnPreDrawListener(this)
                } else {
                    this@doOnPreDraw.viewTreeObserver.removeOnPreDrawListener(this)
                }
                return true
            }
        }
    )
}

/**
 * Searches this view's subtree first, then each ancestor's subtree in turn, so the nearest
 * enclosing match wins. Returns null when no ancestor holds the id.
 */
fun View.findViewFromViewTree(@IdRes id: Int): View? {
    var vp: View? = this
    while (vp != null) {
        val view = vp.findViewById<View>(id)
        if (view != null) {
            return view
        }
        vp = vp.parent as? View
    }
    return null
}

/**
 * VectorDrawableCompat.create returns null when inflation fails, which leaves the view with no
 * drawable.
 */
fun SSImageView.setSvgImageDrawable(@DrawableRes resId: Int) {
    val context = this.context
    this.setImageDrawable(VectorDrawableCompat.create(context.resources, resId, null))
}

fun Fragment.popStackFragment(tag: String, animIn: Int, animOut: Int) {
    var fragmentManager = this.fragmentManager
    // Switches to the activity's support manager when this fragment's manager is missing or has 0
    // back stack entries.
    if ((fragmentManager == null || fragmentManager!!.backStackEntryCount <= 0) && this.activity != null) {
        val parentActivity = this.activity
        if (parentActivity == null) {
            return
        }

        fragmentManager = parentActivity.supportFragmentManager
        if (fragmentManager == null) {
            return
        }
    }

    if (fragmentManager != null && fragmentManager.backStackEntryCount > 0) {
        try {
            fragmentManager.beginTransaction().setCustomAnimations(animIn, animOut, animIn, animOut)
            // POP_BACK_STACK_INCLUSIVE pops the entry named tag along with everything above it.
            // Exceptions are logged, not thrown.
            fragmentManager.popBackStack(tag as String?, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } catch (e: Exception) {
            ErrorReporter.logError(e)
        }
    } else {
        // With no back stack to pop, the fragment is removed directly from its own manager.
        // commitAllowingStateLoss lets this run even after state is saved, and a null manager
        // makes it a no-op.
        val fragmentTransaction =
            this.fragmentManager?.beginTransaction()?.setCustomAnimations(animIn, animOut, animIn, animOut)?.remove(this)
        fragmentTransaction?.commitAllowingStateLoss()
    }
}

fun Fragment.removeFragment(tag: String, animIn: Int, animOut: Int) = popStackFragment(tag, animIn, animOut)

fun View.getActivity4(): AppCompatActivity? = getActivity()

@JvmName("getActivity4Of")
fun getActivity4(view: View): AppCompatActivity? = view.getActivity()

fun Context.getActivity5(): AppCompatActivity? = getActivity()

@JvmName("getActivity5Of")
fun getActivity5(context: Context): AppCompatActivity? = context.getActivity()

fun Context.getAppCompatActivity(): AppCompatActivity? = getActivity()

@JvmName("getAppCompatActivityOf")
fun getAppCompatActivity(context: Context): AppCompatActivity? = context.getActivity()

fun Context.findAppCompatActivity(): AppCompatActivity? = getActivity()

fun Context.findActivity(): AppCompatActivity? = getActivity()

fun View.findActivity(): AppCompatActivity? = getActivity()

val View.activity: AppCompatActivity?
    @JvmName("activityOf") get() = getActivity()

val Context.activity: AppCompatActivity?
    @JvmName("activityOf") get() = getActivity()
