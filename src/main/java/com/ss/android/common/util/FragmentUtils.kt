package com.ss.android.common.util

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Works only on the activity's support fragment manager, never a child fragment manager.
 */
fun AppCompatActivity.replaceFragmentInActivity(fragment: Fragment, frameId: Int) {
    val fragmentManager = supportFragmentManager

    val fragmentTransaction = fragmentManager.beginTransaction()
    fragmentTransaction.replace(frameId, fragment)
    fragmentTransaction.commit()
}

object FragmentUtils {
    /** Puts the fragment in the activity's frame, in place of what the frame shows. */
    @JvmStatic
    fun replaceFragment(activity: AppCompatActivity, fragment: Fragment, frameId: Int) =
        activity.replaceFragmentInActivity(fragment, frameId)
}
