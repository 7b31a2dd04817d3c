/*
 * Receives VAST parsing callbacks for one ad model, logs each step, and reports timings and
 * failures through the AdEventListener service. startTimeMillis marks the start of the request.
 * The first wrapper response sets firstResponseTime, and wrapperCount counts wrappers. The final
 * inline callback can then report how many wrapper hops were followed and how long they took.
 */
package com.ss.android.application.article.ad.model.ad.vast

import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.vast.VastParseCallback
import com.bytedance.vast.exception.FetchException
import com.bytedance.vast.exception.ParseException
import com.ss.android.application.article.ad.AdEventListener
import com.ss.android.application.article.ad.model.ad.VastAdModel
import com.ss.android.utils.kit.Logger
import org.w3c.dom.Document

class VastParseListener(private val vastNativeAd: VastAdModel, private val startTimeMillis: Long) : VastParseCallback {
  companion object {
    private const val TAG = "SimpleVastParseListener"
  }

  private val logger: AdEventListener =
      ServiceManager.getService(AdEventListener::class.java)
  /**
   * A value of 0 means no wrapper has arrived yet. It is set once, on the first receiveWrapper.
   */
  private var firstResponseTime: Long = 0L
  private var wrapperCount = 0

  override fun enterUri(uri: String, wrapper: Int) {
    Logger.debug(TAG, "enterURI uri: $uri, wrapper: $wrapper")
  }

  override fun enterContent(content: String, wrapper: Int) {
    Logger.debug(TAG, "enterContent content: $content, wrapper: $wrapper")
    logger.onAdShown(vastNativeAd, System.currentTimeMillis() - startTimeMillis)
  }

  override fun receiveDoc(document: Document) {
    Logger.debug(TAG, "receiveDoc")
  }

  /**
   * With no wrapper the latency is reported as 0. Otherwise it is measured from the first wrapper:
   * for example, a first wrapper at 1300 ms and the inline at 1800 ms after two wrappers reports
   * (2, 500).
   */
  override fun receiveInLine() {
    Logger.debug(TAG, "receiveInLine")
    if (wrapperCount == 0) {
      logger.onAdProgress(vastNativeAd, wrapperCount, 0)
    } else {
      logger.onAdProgress(vastNativeAd, wrapperCount,
          System.currentTimeMillis() - firstResponseTime)
    }
  }

  override fun receiveWrapper() {
    Logger.debug(TAG, "receiveWrapper")
    wrapperCount++
    if (firstResponseTime == 0L) {
      firstResponseTime = System.currentTimeMillis()
      logger.onAdDismissed(vastNativeAd, firstResponseTime - startTimeMillis)
    }
  }

  override fun exitWrapper(wrapper: Int) {
    Logger.debug(TAG, "exit wrapper: $wrapper")
  }

  override fun discardUriTag(tag: String) {
    Logger.debug(TAG, "discardUriTag tag $tag")
    logger.onAdError(vastNativeAd, "vast_wrapper_late_response", "DiscardUriTag")
  }

  override fun receiveParseException(e: ParseException) {
    Logger.debug(TAG, "receiveParseException")
    logger.onAdClicked(vastNativeAd, "vast_xml_format_error")
  }

  override fun receiveFetchException(e: FetchException) {
    Logger.debug(TAG, "receiveFetchException")
    logger.onAdError(vastNativeAd, "vast_wrapper_late_response", "FetchException")
  }

}
