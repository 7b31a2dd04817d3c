/*
 * Click listener that asks the presenter to reload the block list, whichever view was clicked.
 */
package com.ss.android.application.app.block.list

import android.view.View

class RetryClickListener(private val presenter: BlockUserPresenter) : View.OnClickListener {
    override fun onClick(v: View?) {
        presenter.reload()
    }
}
