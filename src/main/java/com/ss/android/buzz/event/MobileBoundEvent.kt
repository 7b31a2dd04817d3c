package com.ss.android.buzz.event

/**
 * Sent once a phone number is bound to the account.
 */
class MobileBoundEvent
