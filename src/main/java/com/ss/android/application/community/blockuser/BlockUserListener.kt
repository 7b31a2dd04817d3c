/*
 * Callbacks for a requested block or unblock and its resulting state.
 */
package com.ss.android.application.community.blockuser

interface BlockUserListener {
    fun requestBlockState(isToBlock: Boolean, userName: String, userId: Long);
    fun notifyBlockState(isBlock: Boolean, userName: String, userId: Long);
}
