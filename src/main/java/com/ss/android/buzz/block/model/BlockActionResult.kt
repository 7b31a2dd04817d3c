/*
 * Gson-mapped block or unblock reply, where code 0 counts as success and 2 as already blocked.
 */
package com.ss.android.buzz.block.model

import com.google.gson.annotations.SerializedName

class BlockActionResult {
    @SerializedName("code")
    private var code = 0

    fun isSuccess() = code == 0
    fun isAlreadyBlocked() = code == 2

    var user: BlockResult.BlockUser? = null
}
