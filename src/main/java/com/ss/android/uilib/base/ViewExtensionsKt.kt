/*
 * Adds View helpers for debounced clicks and for tracing resource ids up the parent chain. It also
 * adds FragmentActivity helpers that show and hide a single loading dialog, found again through
 * the tag LoadingDialog.
 */
@file:JvmName("ViewExtensionsKt")

package com.ss.android.uilib.base

import android.content.res.Resources
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ss.android.uilib.DebouncedClickListener
import com.ss.android.uilib.dialog.LoadingDialogFragment

fun View.setDebounceOnClickListener(action: (v: View)->Unit) {
    setDebounceOnClickListener(DebouncedClickListener.DEFAULT_INTERVAL,action)
}

/**
 * Timing is left to DebouncedClickListener with minimalInterval; a null view never reaches action.
 */
fun View.setDebounceOnClickListener(minimalInterval: Long, action: (v: View)->Unit) {
    setOnClickListener(object : DebouncedClickListener(minimalInterval) {
        override fun onDebouncedClick(v: View?) {
            v?.let {
                action(it)
            }
        }

    })
}

/**
 * Yields text like "pkg:id/item <- pkg:id/list <- ", always ending with an arrow. The walk stops
 * at the first view whose id has no resource name, such as NO_ID, because getResourceName throws
 * there.
 */
fun View.layoutIdTrace(resource: Resources) : String {
    val sb = StringBuilder()
    var walker : View? = this
    while (walker != null) {
        try {
            sb.append(resource.getResourceName(walker.id))
        } catch (e : Exception) {
            break
        }
        sb.append(" <- ")
        walker = walker.parent as? View
    }
    return sb.toString()
}

fun FragmentActivity.showLoading(tips : String? = null) {
    // Skips when state is already saved, since showNow would then throw, or when the manager is
    // destroyed. It also skips when a dialog with the tag exists, so repeated calls keep one
    // dialog.
    if (!supportFragmentManager.isStateSaved && !supportFragmentManager.isDestroyed && supportFragmentManager.findFragmentByTag("LoadingDialog") == null) {
        LoadingDialogFragment.newInstance(tips).showNow(supportFragmentManager, "LoadingDialog")
    }
}

/**
 * Does nothing if no dialog is found; allowing state loss lets this run after onSaveInstanceState.
 */
fun FragmentActivity.dismissLoading() {
    (supportFragmentManager.findFragmentByTag("LoadingDialog") as? LoadingDialogFragment)?.dismissAllowingStateLoss()
}
