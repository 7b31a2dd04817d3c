package com.ss.android.buzz.event

/**
 * Sent once a picked image is uploaded.
 */
class ImageUploadSucceededEvent
