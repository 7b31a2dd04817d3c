/*
 * Exception that keeps an error string as a property and gives Exception no message.
 */
package com.ss.android.application.social.impl

class VideoDownloadFailException(val error: String) : Exception()
