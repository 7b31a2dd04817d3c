package com.ss.android.topbuzz.block.user.action

/**
 * Blocks or unblocks a user after asking the user to confirm.
 */
interface BlockUserAction {

    /** Asks to block ([isToBlock]) or unblock the user [userName] ([userId]) and does it. */
    fun showBlockDialog(isToBlock: Boolean, userName: String, userId: Long)

    /** Closes the dialog if it still shows. */
    fun dismissDialog()

    /**
     * For when no user service is there: asks nothing and blocks no one.
     */
    class DefaultBlockUserAction : BlockUserAction {
        override fun showBlockDialog(isToBlock: Boolean, userName: String, userId: Long) {
        }

        override fun dismissDialog() {
        }
    }
}
