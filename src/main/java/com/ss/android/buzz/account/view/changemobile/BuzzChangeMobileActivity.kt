/*
 * Shows the user's current mobile number in a description and opens the bind-mobile route when the
 * change action is tapped. onCreate builds a BuzzChangeMobileView inside a FrameLayout, sets it as
 * content, fills its text, then wires its change and back actions.
 */
package com.ss.android.buzz.account.view.changemobile

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.bytedance.router.Router
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.base.BuzzAbsSlideBackActivity
import com.ss.android.coremodel.CoreModelItem

class BuzzChangeMobileActivity : BuzzAbsSlideBackActivity() {

  private lateinit var changeMobileView: BuzzChangeMobileView

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    changeMobileView = BuzzChangeMobileView(this)
    val frameLayout = FrameLayout(this).apply {
      addView(changeMobileView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    }
    setContentView(frameLayout)

    // The number is read from CoreModelItem.PHONE once, during onCreate.
    changeMobileView.setDescriptionText(
        getString(R.string.buzz_account_change_mobile_description, CoreModelItem.PHONE.mobile)
    )
    changeMobileView.setOnChangeNumberClickListener {
      Router.buildRoute(this, "//buzz/account_management/bind_mobile")
          .withParam("scenario", 20)
          .open()
    }
    // The !! throws if the title bar layout has no view with the back id.
    changeMobileView.titleBar.findViewById<View>(R.id.back)!!.setOnClickListener {
      onBackPressed()
    }
  }
}
