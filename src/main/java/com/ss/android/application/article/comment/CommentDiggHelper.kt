/*
 * Toggles a comment's digg and bury flags as mutually exclusive states, keeping both counts and
 * the logged-out digg count in step. The Java-named wrappers only forward to the extension
 * functions.
 */
@file:JvmName("CommentDiggHelper")

package com.ss.android.application.article.comment

import com.ss.android.application.app.core.AccountDataManager

/**
 * This is a no-op when the flag already matches. Turning digg on adds one and clears a set bury
 * through doBury(false). Turning it off subtracts one, never going below zero.
 */
fun CommentItem.doDigg(digg: Boolean) {
    if (mUserDigg == digg) {
        return
    }

    mUserDigg = !mUserDigg
    if (mUserDigg) {
        mDiggCount++
        incrementAnonymousDigg(this)
        // cancel bury
        if (mUserBury) {
            doBury(false)
        }
    } else {
        if (mDiggCount > 0) {
            mDiggCount--
        }
        decrementAnonymousDigg(this)
    }
}

/**
 * Mirrors doDigg for bury. The mutual recursion stops because each side calls the other only to
 * clear a set flag, and the clearing branch never calls back.
 */
fun CommentItem.doBury(bury: Boolean) {
    if (mUserBury == bury) {
        return
    }

    mUserBury = !mUserBury
    if (mUserBury) {
        mBuryCount++
        // cancel digg
        if (mUserDigg) {
            doDigg(false)
        }
    } else {
        if (mBuryCount > 0) {
            mBuryCount--
        }
    }
}

/** The Java callers' name for [doDigg]. */
fun setDigg(item: CommentItem, digg: Boolean) = item.doDigg(digg)

/** The Java callers' name for [doBury]. */
fun setBury(item: CommentItem, bury: Boolean) = item.doBury(bury)

/**
 * The anonymous count changes only while no user is logged in, and login is checked at call time.
 */
private fun incrementAnonymousDigg(item: CommentItem) {
    val accountData = AccountDataManager.getInstance()
    if (!accountData.isLogin) {
        item.mAnonymousDiggCount++
    }
}

private fun decrementAnonymousDigg(item: CommentItem) {
    val accountData = AccountDataManager.getInstance()
    if (!accountData.isLogin && item.mAnonymousDiggCount > 0) {
        item.mAnonymousDiggCount--
    }
}
