/*
 * Hosts the ad report flow in one fragment container under a title set to the report label. On
 * first creation it shows AdReportFragment with the Intent extras as its arguments. When that
 * fragment calls onMoreClicked through the listener interface, the free-text edit fragment
 * replaces it on the back stack. The title-bar back button pops that stack first and only then
 * leaves the activity.
 */
package com.ss.android.buzz.ad

import android.content.Intent
import android.os.Bundle
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.page.slideback.AbsSlideBackActivity

class BuzzAdReportActivity : AbsSlideBackActivity(),
    AdReportListener {
    private var reportFragment: AdReportFragment? = null
    private var reportEditFragment: BuzzAdReportEditFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupTitle()
        // Only on first creation: after recreation the fragment manager restores the shown
        // fragment itself, and reportFragment stays null.
        if (savedInstanceState == null) {
            showReportFragment()
        }
    }

    private fun setupTitle() {
        mTitleView.text = getText(R.string.ad_report)
    }

    private fun showReportFragment() {
        reportFragment = AdReportFragment()
        reportFragment?.let {
            it.arguments = intent.extras
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, it)
                .commitAllowingStateLoss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Passes results to the reason list before the base handling, which is how it receives
        // them while it is shown.
        reportFragment?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Replaces the reason list with the free-text editor and records the swap on the back stack,
     * so back returns to the list.
     */
    override fun onMoreClicked() {
        reportEditFragment = BuzzAdReportEditFragment()
        reportEditFragment?.let {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, it)
                .addToBackStack(null)
                .commitAllowingStateLoss()
        }
    }

    override fun onBackBtnClick() {
        // One pop undoes the swap to the editor; with an empty stack the base back handling runs.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackBtnClick()
        }
    }
}
