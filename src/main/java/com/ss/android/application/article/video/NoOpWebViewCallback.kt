/*
 * Gives each overridden VideoWebListener callback an empty body returning Unit, so it can be
 * passed where a listener is required while page, progress and attach events are ignored.
 */
package com.ss.android.application.article.video

import android.content.Context
import android.webkit.WebView

class NoOpWebViewCallback : VideoWebListener {

  override fun onProgress(progress: Long, duration: Long) = Unit

  override fun onAttach(context: Context?) = Unit

  override fun onPageError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?, requestId: Int) = Unit

  override fun onPageStart(view: WebView?, url: String?, requestId: Int) = Unit

  override fun onPageFinish(view: WebView?, url: String?, requestId: Int) = Unit

  override fun onResourceLoad(view: WebView?, url: String?, requestId: Int) = Unit

}
