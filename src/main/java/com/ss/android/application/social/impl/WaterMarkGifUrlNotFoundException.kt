package com.ss.android.application.social.impl

/**
 * Thrown when no gif url is known: no source url without a watermark, or none from the server with one.
 */
class WaterMarkGifUrlNotFoundException : Exception()
