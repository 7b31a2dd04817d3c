package com.ss.android.application.app.nativeprofile.proflietab

/**
 * Posted on the EventBus when a feed list has placed pending upload tasks at its top.
 */
class UploadTasksChangedEvent
