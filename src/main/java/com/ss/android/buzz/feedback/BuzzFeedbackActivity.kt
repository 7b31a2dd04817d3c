/*
 * Hosts the feedback fragment in a container built in code and passes the launching intent's
 * extras to it as arguments. Activity results and slide-back page changes are forwarded to the
 * fragment.
 */
package com.ss.android.buzz.feedback

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.page.slideback.AbsSlideBackActivity

class BuzzFeedbackActivity : AbsSlideBackActivity() {

    private var feedbackFragment: BuzzFeedbackFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val container = FrameLayout(this).apply {
            id = R.id.container
        }
        setContentView(container)

        // After recreation the fragment manager restores the fragment into the container, so that
        // fragment is reused and no second copy is added.
        feedbackFragment = supportFragmentManager.findFragmentById(R.id.container) as? BuzzFeedbackFragment
        if (feedbackFragment == null) {
            feedbackFragment = BuzzFeedbackFragment().apply {
                val intent = intent
                arguments = intent.extras
            }
            feedbackFragment?.apply {
                this@BuzzFeedbackActivity.supportFragmentManager.beginTransaction().replace(R.id.container, this).commitAllowingStateLoss()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        feedbackFragment?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSlidePageChanged(futurePage: Int) {
        super.onSlidePageChanged(futurePage)
        // When the slide moves toward page 1, the fragment hides its keyboard. Other pages need no
        // action.
        when (futurePage) {
            1 -> {
                feedbackFragment?.hideKeyboard()
            }
        }
    }
}
