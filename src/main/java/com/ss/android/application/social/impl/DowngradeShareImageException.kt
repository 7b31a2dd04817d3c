package com.ss.android.application.social.impl

/**
 * Thrown when a video share falls back to sharing its image (no download url while download is enabled).
 */
class DowngradeShareImageException : Exception()
