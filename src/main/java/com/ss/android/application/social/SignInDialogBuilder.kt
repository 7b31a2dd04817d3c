/*
 * Holds the settings that subclasses pass to their createDialog, set through chainable setters
 * that return the same builder. SignInDialogLocator hands a chosen builder its context through
 * setContext, and createDialog needs that context.
 */
package com.ss.android.application.social

import android.content.Context
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper

abstract class SignInDialogBuilder : SignInDialogFactory {

  private val priority = 1
  protected var themeRes = R.style.detail_more_dlg
  protected var title: String? = null
  protected var message: String? = null
  protected var iconRes = 0
  protected var gravity = -1
  protected var loginFrom: String? = null
  protected var alertLabel: String? = null
  /** The request code the dialog is opened with (its sign-in style). */
  protected var requestCode: Int = 0
  /**
   * Must be set through setContext before anything reads it; reading it earlier throws
   * UninitializedPropertyAccessException.
   */
  lateinit var context: Context
    private set
  /**
   * Tagged with SocialDialog's class name and used until setEventHelper replaces it.
   */
  protected var eventHelper = EventParamHelper(SocialDialog::class.java.name)
  /**
   * The private setter still lets setCancelable change it, because that method is a member of this
   * class.
   */
  protected var cancelable: Boolean = false
    private set

  override fun setContext(context: Context) {
    this.context = context
  }

  override fun setEventHelper(helper: EventParamHelper): SignInDialogBuilder {
    this.eventHelper = helper
    return this
  }

  open fun setLoginFrom(loginFrom: String): SignInDialogBuilder {
    this.loginFrom = loginFrom
    return this
  }

  open fun setAlertLabel(alertLabel: String): SignInDialogBuilder {
    this.alertLabel = alertLabel
    return this
  }

  open fun setCancelable(cancelable: Boolean): SignInDialogBuilder {
    this.cancelable = cancelable
    return this
  }

  fun setRequestCode(requestCode: Int): SignInDialogBuilder {
    this.requestCode = requestCode
    return this
  }

  /**
   * Each subclass builds its own dialog from the fields above, so values not set through the
   * setters reach it as their defaults.
   */
  abstract fun createDialog(): SocialDialog
}
