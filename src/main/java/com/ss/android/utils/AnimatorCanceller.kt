package com.ss.android.utils

import android.animation.Animator
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * The animator is cancelled when the owner is destroyed. The owner passed in is never read.
 */
class AnimatorCanceller(val animator: Animator) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        animator.cancel()
    }
}
