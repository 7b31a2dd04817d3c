package com.ss.android.commons.dynamic.installer.ops.utils

/**
 * What a handler's result means ([OpFlags] bits); [initProcJumpNextAsync] ends the operation at once, as a
 * request that failed before any session began does.
 */
class ResultOptions(val flags: Int = 0, val initProcJumpNextAsync: Boolean = false) {
    fun isDone(): Boolean = initProcJumpNextAsync || OpFlags.has(flags, OpFlags.DONE)
}
