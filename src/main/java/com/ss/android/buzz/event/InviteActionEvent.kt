package com.ss.android.buzz.event

/**
 * Asks the browser page to open its file chooser for an invite.
 */
class InviteActionEvent
