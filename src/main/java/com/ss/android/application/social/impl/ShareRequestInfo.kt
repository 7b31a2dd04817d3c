/*
 * Carries a share entry's title, enabled flag and mutable subtitle.
 */
package com.ss.android.application.social.impl

class ShareRequestInfo(val title: String, val enabled: Boolean, open: Boolean, var subtitle: String = "")
