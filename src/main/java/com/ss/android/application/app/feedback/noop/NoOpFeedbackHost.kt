/*
 * Implements FeedbackNavigator with every action empty: the start, release, open and mark-sent
 * calls do nothing, the checks return false, and getFeedbackIntent returns a fresh Intent with no
 * action or target.
 */
package com.ss.android.application.app.feedback.noop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import com.ss.android.application.app.feedback.FeedbackNavigator
import com.ss.android.framework.handler.MessageHandler2
import com.ss.android.framework.hybird.HybridUrlHandler

class NoOpFeedbackHost : FeedbackNavigator {
  override fun startFeedbackManager(context: Context?) {

  }

  /**
   * The handler is built with the given context but never claims a URL, because shouldOverrideUrl
   * returns false for every view and uri.
   */
  override fun getUrlHandler(context: Context?): HybridUrlHandler = object : HybridUrlHandler(context) {
    override fun shouldOverrideUrl(view: WebView?, uri: Uri?): Boolean {
      return false
    }
  }

  override fun isMyFeedbackActivity(activity: Activity?): Boolean {
    return false
  }

  override fun checkNewFeedback(messageHandler: MessageHandler2?,
                                isForFeedback: Boolean,
                                isTopbuzz: Boolean,
                                isPortuguese: Boolean) {

  }

  /**
   * Each call makes a new Intent, which keeps the return non-null as the type requires.
   */
  override fun getFeedbackIntent(context: Context?): Intent {
    return Intent()
  }

  override fun openFeedback(context: Context?, bundle: Bundle?) {
  }

  override fun openMyFeedback(context: Context?, bundle: Bundle?) {
  }

  override fun releaseFeedbackManager() {

  }

  override fun markFeedbackSent(context: Context?, isSilent: Boolean) {

  }
}
