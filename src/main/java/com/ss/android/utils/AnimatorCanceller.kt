package com.ss.android.utils

import android.animation.Animator
import androidx.lifecycle.c
import androidx.lifecycle.j

/**
 * The animator is cancelled on every f call. The owner passed in is never read.
 */
class AnimatorCanceller(val animator: Animator) : c {
    override fun f(owner: j) {
        animator.cancel()
    }
}
