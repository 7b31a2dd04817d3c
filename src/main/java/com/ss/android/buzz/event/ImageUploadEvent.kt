package com.ss.android.buzz.event

/**
 * Starts the upload of the image that the page picked.
 */
class ImageUploadEvent
