package com.ss.android.application.social

import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.account.SignInHintDialog

class BuzzSignInHintDialogBuilder : SignInDialogBuilder() {
  /**
   * The type SignInDialogLocator picks for this build's app id (1116): the tree's one sign-in sheet.
   */
  private var type: Int = 1

  override fun getType(): Int = type

  override fun createDialog(): SocialDialog {
    // Passes its own dialog style rather than themeRes.
    return SignInHintDialog(
        context,
        eventHelper,
        loginFrom,
        alertLabel,
        R.style.BuzzSignInHintDialog,
        iconRes,
        title,
        gravity,
        cancelable,
        requestCode,
        message
    )
  }
}
