/*
 * Keeps a dialog fragment from being shown twice in quick succession. A show call that comes
 * within the double-tap timeout of the previous call is dropped. Otherwise the superclass's
 * dismissed and shown flags are set by reflection, and the fragment adds itself through its own
 * transaction, but only if it is not already added. dismiss and onDismiss both route into
 * dismissAllowingStateLoss, which does nothing when there is no manager or the fragment isn't
 * added. findCachedView stores each view it finds by id until onDestroyView clears the cache.
 */
package com.ss.android.uilib.base.page

import android.content.DialogInterface
import android.view.View
import android.view.ViewConfiguration
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

abstract class AbsDialogFragment2 : DialogFragment() {

    private var viewCache: HashMap<Int, View>? = null
    private var lastShowTime: Long = 0

    override fun show(manager: FragmentManager, tag: String?) {
        val currentTime = System.currentTimeMillis()
        // The timestamp is updated even when the call is dropped, so rapid repeats keep pushing
        // the window forward. For example, with a 300 ms timeout, calls at t, t+200 and t+400 drop
        // both later calls, because each gap is 200 ms.
        val isShowTooFast = currentTime - lastShowTime < ViewConfiguration.getDoubleTapTimeout()
        lastShowTime = currentTime
        if (isShowTooFast) {
            /**
             * 本次小于重复显示的间隔， 默认为双击间隔
             */
            return
        }

        // Writes fields named mDismissed and mShownByMe declared on DialogFragment.
        // Any reflective failure is ignored and the commit still runs.
        val superClass: Class<*> = DialogFragment::class.java
        // 通过反射重置 DialogFragment 的显示状态
        try {
            val mDismissedF = superClass.getDeclaredField("mDismissed")
            mDismissedF.isAccessible = true
            mDismissedF.set(this, false)
        } catch (e: Exception) {
        }

        try {
            val mShownByMeF = superClass.getDeclaredField("mShownByMe")
            mShownByMeF.isAccessible = true
            mShownByMeF.set(this, true)
        } catch (e: Exception) {
        }

        commitFragment(manager, tag)
    }

    protected open fun commitFragment(manager: FragmentManager?, tag: String?) {
        // Returning when already added stops a second commit from adding the same fragment again.
        // A null manager turns every step into a no-op, and exceptions from the transaction are
        // swallowed.
        if (isAdded) return
        try {
            val transaction = manager?.beginTransaction()
            // With no tag, the class's simple name becomes the fragment tag.
            transaction?.add(this, tag?: javaClass.simpleName)
            transaction?.commit()
        } catch (e: Exception) {
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissAllowingStateLoss()
    }

    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    override fun dismissAllowingStateLoss() {
        // When the manager is null or the fragment is not added, dismissal is skipped, so repeated
        // dismiss calls do nothing.
        if (fragmentManager == null || !isAdded) return
        super.dismissAllowingStateLoss()
    }

    open fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        // On a cache miss the view is looked up under the current root view. A null root or an
        // unknown id returns null and caches nothing, so the next call tries again.
        var cacheView: View? = viewCache!!.get(id)
        if (cacheView == null) {
            cacheView = view?.findViewById(id) ?: return null
            viewCache!!.put(id, cacheView)
        }
        return cacheView
    }

    open fun clearViewCache() {
        viewCache?.let {
            it.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here stops views from a destroyed hierarchy from being returned after the view
        // is created again.
        clearViewCache()
    }
}
