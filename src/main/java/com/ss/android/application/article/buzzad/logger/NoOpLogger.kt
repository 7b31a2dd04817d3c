package com.ss.android.application.article.buzzad.logger

import com.ss.android.utils.log.ILogger

/**
 * Logger that drops every message.
 */
class NoOpLogger : ILogger {
  override fun info(message: String?) {
  }

  override fun error(message: String?) {
  }
}
