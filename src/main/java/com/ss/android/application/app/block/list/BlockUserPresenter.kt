package com.ss.android.application.app.block.list

import com.ss.android.buzz.block.model.BlockResult

/**
 * What the rows of the blocked-user list ask of their screen: load the list again, or unblock a user.
 */
interface BlockUserPresenter {
    fun reload()

    fun unblockUser(user: BlockResult.BlockUser)
}
