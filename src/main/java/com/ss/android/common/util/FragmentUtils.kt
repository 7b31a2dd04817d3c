package com.ss.android.common.util

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Works only on the activity's support fragment manager, never a child fragment manager.
 */
fun AppCompatActivity.replaceFragmentInActivity(fragment: Fragment, frameId: Int) {
    val fragmentManager = supportFragmentManager

    val fragmentTransaction = fragmentManager.a()
    fragmentTransaction.b(frameId, fragment)
    fragmentTransaction.c()
}
