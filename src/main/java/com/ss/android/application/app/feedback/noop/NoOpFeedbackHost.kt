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
import com.ss.android.framework.hybird.HybridUrlInterceptor

class NoOpFeedbackHost : FeedbackNavigator {
  override fun initialize(context: Context?) {

  }

  /**
   * The handler never claims a URL, so the WebView always loads it itself.
   */
  override fun createWebView(context: Context?): HybridUrlInterceptor = object : HybridUrlHandler(context) {
    override fun shouldOverrideUrl(view: WebView?, uri: Uri?): Boolean {
      return false
    }
  }

  override fun isSupported(activity: Activity?): Boolean {
    return false
  }

  override fun bindPage(messageHandler: MessageHandler2?,
                        isForFeedback: Boolean,
                        isTopbuzz: Boolean,
                        isPortuguese: Boolean) {

  }

  /**
   * Returns a bare Intent with no action or component, so nothing can be resolved from it.
   */
  override fun buildIntent(context: Context?): Intent {
    return Intent()
  }

  override fun restoreState(context: Context?, bundle: Bundle?) {
  }

  override fun saveState(context: Context?, bundle: Bundle?) {
  }

  override fun release() {

  }

  override fun setSilent(context: Context?, isSilent: Boolean) {

  }
}
