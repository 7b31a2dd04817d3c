package com.ss.android.application.social

import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.account.SignInHintDialog

class BuzzSignInHintDialogBuilder : SignInDialogBuilder() {
  /**
   * Never reassigned, so this builder is chosen only for app ids 1342 and 1346.
   */
  private var type: Int = 0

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
