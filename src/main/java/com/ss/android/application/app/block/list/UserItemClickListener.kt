/*
 * Click listener tied to one user row; it forwards that user to the presenter's unblockUser.
 */
package com.ss.android.application.app.block.list

import android.view.View
import com.ss.android.buzz.block.model.BlockResult

class UserItemClickListener(
    private val presenter: BlockUserPresenter,
    private val item: BlockResult.BlockUser
) : View.OnClickListener {
    override fun onClick(v: View?) {
        presenter.unblockUser(item)
    }
}
