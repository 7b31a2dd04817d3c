package com.ss.android.application.app.nativeprofile.proflietab

/**
 * Posted on the EventBus when a user post has been uploaded; feed pages refresh on it.
 */
class UgcUploadEvent
