package com.ss.android.buzz.bus

/**
 * Posted on the EventBus once a phone sign-in has stored the new login info.
 */
class LoginSuccessEvent
