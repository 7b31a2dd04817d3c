/*
 * Declares what SignInDialogLocator needs from each registered dialog factory: a type to match, a
 * context and an event helper.
 */
package com.ss.android.application.social

import android.content.Context
import com.ss.android.framework.statistic.helper.EventParamHelper

interface SignInDialogFactory {

  fun setEventHelper(helper: EventParamHelper): SignInDialogBuilder

  fun setContext(context: Context)
  fun getType(): Int

  companion object
}
